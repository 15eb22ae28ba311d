package com.pelvibex.ukongm.bean;

import java.util.ArrayList;
import java.util.List;

public class CartBean {
    public int allNum = 0;
    public double allCost = 0;
    public List<FoodBean> foods = new ArrayList<>();

    /**
     * Adds one more unit of the food at position by repeating its last spec group. For example, a
     * last group of two specs costing 3.0 and 2.5 with num 1 each adds 5.5 to cost, 2 to g_num and
     * 1 to allNum; a meal (is_meal "1") adds one unit priced by cost. Other foods need at least one
     * spec group, or get(size - 1) throws.
     */
    public void addFood(int position) {
        FoodBean item = foods.get(position);
        double[] one = oneUnit(item);
        double one_cost = one[0];
        double one_num = one[1];
        item.setSeclec_num(item.getSeclec_num() + 1);
        item.setG_num(item.getG_num() + one_num);
        item.setG_cost(item.getG_cost() + one_cost);
        allCost += one_cost;
        allNum += 1;
        List<MenuSpacsBeanList> menuSpacs = item.getMenuSpacs();
        if (menuSpacs.size() > 0) {
            // The same group object is appended again, not a copy. The list therefore holds one
            // entry per selected unit.
            menuSpacs.add(menuSpacs.get(menuSpacs.size() - 1));
        }
    }

    /**
     * Reverses addFood for the food at position. When the count reaches zero the food is removed,
     * which shifts the positions of the foods after it.
     */
    public void subFood(int position) {
        FoodBean item = foods.get(position);
        double[] one = oneUnit(item);
        double one_cost = one[0];
        double one_num = one[1];
        item.setSeclec_num(item.getSeclec_num() - 1);
        item.setG_num(item.getG_num() - one_num);
        item.setG_cost(item.getG_cost() - one_cost);
        allCost -= one_cost;
        allNum -= 1;
        List<MenuSpacsBeanList> menuSpacs = item.getMenuSpacs();
        if (menuSpacs.size() > 0) {
            menuSpacs.remove(menuSpacs.size() - 1);
        }
        if (item.getSeclec_num() <= 0) {
            foods.remove(position);
        }
    }

    /**
     * Meal items (is_meal "1") count as one unit priced by cost. Other items use the sum of their
     * last spec group. is_meal must be non-null. Foods are matched by id, so an id already listed
     * is not added a second time.
     */
    public void addFoodBean(FoodBean item) {
        boolean flag = false;
        double[] one = oneUnit(item);
        double one_cost = one[0];
        double one_num = one[1];

        item.setSeclec_num(item.getSeclec_num() + 1);
        item.setG_num(item.getG_num() + one_num);
        item.setG_cost(item.getG_cost() + one_cost);
        allCost += one_cost;
        allNum += 1;

        for (FoodBean food : foods) {
            if (food.getId().equals(item.getId())) {
                flag = true;
            }
        }

        if (!flag) {
            foods.add(item);
        }

    }

    /**
     * Counters are lowered once for every listed food whose id matches. FoodBean defines no
     * equals, so remove(item) drops the item only if this exact object is in the list.
     */
    public void subFoodBean(FoodBean item) {
        boolean flag = false;
        for (FoodBean food : foods) {
            if (food.getId().equals(item.getId())) {
                flag = true;
                double[] one = oneUnit(item);
                double one_cost = one[0];
                double one_num = one[1];
                item.setSeclec_num(item.getSeclec_num() - 1);
                item.setG_num(item.getG_num() - one_num);
                item.setG_cost(item.getG_cost() - one_cost);
                allCost -= one_cost;
                allNum -= 1;
                List<MenuSpacsBeanList> menuSpacs = item.getMenuSpacs();
                if (menuSpacs.size() > 0) {
                    menuSpacs.remove(menuSpacs.size() - 1);
                }
            }
        }

        if (flag) {
            if (item.getSeclec_num() <= 0) {
                foods.remove(item);
            }
        }

    }

    /**
     * Each food's count, totals and spec groups are reset before the list is emptied, so objects still
     * referenced elsewhere read as unselected.
     */
    public void clear() {
        allNum = 0;
        allCost = 0;
        for (FoodBean food : foods) {
            food.setSeclec_num(0);
            food.setG_num(0.0);
            food.setG_cost(0);
            food.getMenuSpacs().clear();
        }
        foods.clear();
    }

    /**
     * The cost and count of one unit of item. A meal (is_meal "1") is one unit priced by cost,
     * which must parse as a number, or NumberFormatException is thrown. Other foods sum their last
     * spec group, and need at least one, or get(size - 1) throws. is_meal must be non-null.
     */
    private static double[] oneUnit(FoodBean item) {
        double one_cost = 0;
        double one_num = 0;
        if (!item.getIs_meal().equals("1")) {
            MenuSpacsBeanList menuSpacsBeen1 = item.getMenuSpacs().get(item.getMenuSpacs().size() - 1);
            for (MenuSpacsBean menuSpacsBean : menuSpacsBeen1) {
                one_cost += menuSpacsBean.getG_cost();
                one_num += menuSpacsBean.getG_num();
            }
        } else {
            one_cost = Double.valueOf(item.getCost());
            one_num = 1;
        }
        return new double[]{one_cost, one_num};
    }
}
