package org.garrorex.apps.meditranianrecipes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentTwo.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentTwo#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentTwo extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
    TextView breakfastAdd;
    LinearLayout myLinearLayout;
    private String mParam1;
    private String mParam2;
    View view;

    /**
     * The framework recreates fragments through this constructor, so any values must come through
     * newInstance's arguments.
     */
    public FragmentTwo() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentTwo.
     */
    public static FragmentTwo newInstance(String param1, String param2) {
        // Arguments survive recreation of the fragment; either parameter may be null.
        FragmentTwo fragment = new FragmentTwo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance; both fields then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         view = inflater.inflate(R.layout.fragment_fragment_two, container, false);
        breakfastAdd=(TextView)view.findViewById(R.id.breakfastadd);
        // Must follow the lookup above, since addBreakfast dereferences breakfastAdd, which is
        // null until then.
        addBreakfast();
       myLinearLayout = (LinearLayout) view.findViewById(R.id.breakfastitems);
        TextView [] rtv = new TextView[10];
        //we want 10 rows which are all relatively positioned
       for( int i = 0 ; i < 10 ; i++ )
       {
           //this is the layout we will insert
           RelativeLayout rl = new RelativeLayout(getActivity());
           //give an id so we can position them
            rl.setId(i);
            rl.setBackgroundResource(R.drawable.border);
           //these are params for our relative layout
           RelativeLayout.LayoutParams rlParams  =new    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
           RelativeLayout.LayoutParams rlpLine  =new    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

           //add a rule to position it under another
           rlpLine.addRule(RelativeLayout.BELOW,R.id.Rl_Default);
           //add rules for any gaps on the margins
           rlpLine.setMargins(3, 5, 3, 0);

           rl.setLayoutParams(rlParams);

           /*****Dynamically add TextView1****/
           RelativeLayout.LayoutParams rltvParam =new    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
           //align to left side
           rltvParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
           // Margins are in pixels: a 10 px inset on the left only.
           rltvParam.setMargins(10, 0, 0, 0);
           TextView rltv = new TextView(getActivity());
           rltv.setTextColor(Color.parseColor("#000000"));
           // The second label's BELOW rule refers to this id, so changing it moves that label.
           rltv.setId(View.generateViewId());
           // Text sizes set this way are scaled pixels.
           rltv.setTextSize(25);
           rltv.setLayoutParams(rltvParam);

           rltv.setText("name");
           //add the created view1 to our relative layout
           rl.addView(rltv);
           /*****  Dynamically Added TextView1 completed  *********/


           /*****Dynamically add TextView2 to row****/
           RelativeLayout.LayoutParams rltvParam2 =new    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

           // Together with the BELOW rule this places the value under the name, against the right
           // edge.
           rltvParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);

           //place below TextView1
           rltvParam2.addRule(RelativeLayout.BELOW,rltv.getId());

           rltvParam2.setMargins(10, 0, 0, 0);
           TextView rltv2 = new TextView(getActivity());
           rltv2.setTextColor(Color.parseColor("#000000"));
            // Every row reuses this same id, so a lookup from the fragment root finds only the
            // first row's label.
            rltv2.setId(R.id.calorielabel);
           rltv2.setText("50");
           rltv2.setTextSize(22);
           rltv2.setLayoutParams(rltvParam2);
            rltv2.setGravity(Gravity.BOTTOM);
            // A 20 px bottom padding keeps the bottom-aligned value off the row border.
            rltv2.setPadding(0,0,0,20);
           rl.addView(rltv2);
           /*****  Dynamically Added TextView2 completed  *********/

           //Create our second TextView.
          TextView tv = new  TextView(getActivity());

          //add a title there to identify which row we are in
          tv.setText("This is row #"+i);

          //add the view to our rl layout
          myLinearLayout.addView(rl);

          //store the new textView in array
          rtv[i]=tv;

       }
       //return our main layout with dynamic rows

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosting activities must implement the listener, otherwise attaching fails.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callbacks reach a detached host; onButtonPressed drops calls while it is
        // null.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    public void initViews(){
    }
    public void addBreakfast(){
        // Every tap starts a new AddMeal activity; there is no repeated-tap guard here.
        breakfastAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddMeal.class);
                startActivity(intent);

            }
        });
    }
}
