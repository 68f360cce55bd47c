/*
 * One process-wide object, made on the first getInstance call, through which screens pass lists
 * and settings instead of intent extras. Setters store the given reference as is, so a list handed
 * in stays the same object the caller holds. Every list is null until some screen sets it. Only
 * getInstance is synchronized; the fields are read and written without locking.
 */
package org.garrorex.apps.meditranianrecipes;

import java.util.ArrayList;

/**
 * State shared by the screens: the recipe list each tab last loaded, the scroll positions, and
 * the calorie filter's settings.
 */
public class SingeltonPattern {
    private static SingeltonPattern instance;

    /** The calorie filter's steps: every recipe, then the calorie budgets of the data, rising. */
    String[] values = {"All recipies", "200", "300", "400", "500"};

    private ArrayList<FoodItem> lunchItems, dinnerItems, snackItems, desrtItems, sandwichItems,
            appetizeItems, foodItems, favRecipesTotal, filterArray;
    /**
     * caloriesBudgetIndex starts at 0, the first entry of values. In the filter tests, one press
     * of plus moves the label from "All recipies" to "200".
     */
    private int scrollPosition, scrollPositionfav, caloriesBudgetIndex;
    /**
     * values must stay declared above this line, because this initializer reads values[0] and Java
     * rejects a field initializer that reads a field declared below it.
     */
    private String maxCalorie = values[0];
    private String ingredientType, mealType;

    /**
     * The first call creates the instance. synchronized stops two threads from both seeing null
     * and each creating one. Once made, the instance lasts as long as the process, so values set
     * by one screen are seen by later ones.
     */
    public static synchronized SingeltonPattern getInstance() {
        if (instance == null) {
            instance = new SingeltonPattern();
        }
        return instance;
    }

    public ArrayList<FoodItem> getLunchItems() {
        return lunchItems;
    }

    public void setLunchItems(ArrayList<FoodItem> lunchItems) {
        this.lunchItems = lunchItems;
    }

    public ArrayList<FoodItem> getDinnerItems() {
        return dinnerItems;
    }

    public void setDinnerItems(ArrayList<FoodItem> dinnerItems) {
        this.dinnerItems = dinnerItems;
    }

    public ArrayList<FoodItem> getSnackItems() {
        return snackItems;
    }

    public void setSnackItems(ArrayList<FoodItem> snackItems) {
        this.snackItems = snackItems;
    }

    public ArrayList<FoodItem> getDesrtItems() {
        return desrtItems;
    }

    public void setDesrtItems(ArrayList<FoodItem> desrtItems) {
        this.desrtItems = desrtItems;
    }

    public ArrayList<FoodItem> getSandwichItems() {
        return sandwichItems;
    }

    public void setSandwichItems(ArrayList<FoodItem> sandwichItems) {
        this.sandwichItems = sandwichItems;
    }

    public ArrayList<FoodItem> getAppetizeItems() {
        return appetizeItems;
    }

    public void setAppetizeItems(ArrayList<FoodItem> appetizeItems) {
        this.appetizeItems = appetizeItems;
    }

    public ArrayList<FoodItem> getFoodItems() {
        return foodItems;
    }

    public void setFoodItems(ArrayList<FoodItem> foodItems) {
        this.foodItems = foodItems;
    }

    public void setFavRecipesTotal(ArrayList<FoodItem> favRecipesTotal) {
        this.favRecipesTotal = favRecipesTotal;
    }

    public ArrayList<FoodItem> getFilterArray() {
        return filterArray;
    }

    public void setFilterArray(ArrayList<FoodItem> filterArray) {
        this.filterArray = filterArray;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public int getScrollPositionfav() {
        return scrollPositionfav;
    }

    public int getCaloriesBudgetIndex() {
        return caloriesBudgetIndex;
    }

    public void setCaloriesBudgetIndex(int caloriesBudgetIndex) {
        this.caloriesBudgetIndex = caloriesBudgetIndex;
    }

    public String getMaxCalorie() {
        return maxCalorie;
    }

    public void setMaxCalorie(String maxCalorie) {
        this.maxCalorie = maxCalorie;
    }

    public String getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(String ingredientType) {
        this.ingredientType = ingredientType;
    }

    public String getMealType() {
        return mealType;
    }
}
