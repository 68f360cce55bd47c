/*
 * Plain holder for one recipe's fields, filled through its setters and read back by the screens
 * and adapters. It is Serializable so a whole recipe can travel as the "recipie" extra, which
 * MoviesAdapter puts into an intent and Main2Activity reads back.
 */
package org.garrorex.apps.meditranianrecipes;

import java.io.Serializable;

/**
 * One recipe read from the raw resource. fav is "like" while the recipe is not bookmarked and
 * "dislike" once it is; it names the heart icon shown for it.
 */
public class FoodItem implements Serializable {
    /**
     * Every field is text, including servings and calories. The filter tests match caloriesBudget
     * as a whole string, so "300" matches "300" but "30" matches nothing. premState "YES" marks a
     * premium recipe, which MoviesAdapter locks until the in-app product is bought.
     */
    String recipename, ingredients, method, ingredientType, mealType, foodType, servings,
            caloriesBudget, nutriInfo, premState;
    String fav = "like";
    /**
     * The ingredients split into lines. Main2Activity adds each line as its own shopping row,
     * while ingredients holds the text shown on screen.
     */
    String[] ingredientsArray;

    public String getRecipename() {
        return recipename;
    }

    public void setRecipename(String recipename) {
        this.recipename = recipename;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String[] getIngredientsArray() {
        return ingredientsArray;
    }

    public void setIngredientsArray(String[] ingredientsArray) {
        this.ingredientsArray = ingredientsArray;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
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

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public String getServings() {
        return servings;
    }

    public void setServings(String servings) {
        this.servings = servings;
    }

    public String getCaloriesBudget() {
        return caloriesBudget;
    }

    public void setCaloriesBudget(String caloriesBudget) {
        this.caloriesBudget = caloriesBudget;
    }

    public String getNutriInfo() {
        return nutriInfo;
    }

    public void setNutriInfo(String nutriInfo) {
        this.nutriInfo = nutriInfo;
    }

    public String getPremState() {
        return premState;
    }

    public void setPremState(String premState) {
        this.premState = premState;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }
}
