/*
 * Builds the key-to-label data behind the app's drop-down filter and sort menus and hands it to
 * single-level, two-level and multi-select menu views. Fixed lists (sort orders, distances,
 * filters) are written inline, while category and city lists are read from the shared AppContext
 * singleton and copied into insertion-ordered maps. In two-level menus the first map's keys are
 * also the keys of the second map, so each first-column entry selects its own row of second-column
 * options. Two lookup helpers turn ids into names and names into ids against the same AppContext
 * sets.
 */
package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.couponcate.CouponFristCate;
import cn.dordator.shequadmin.bean.couponcate.CouponSecondCate;
import cn.dordator.shequadmin.bean.shopcate.ShopFristCate;
import cn.dordator.shequadmin.bean.shopcate.ShopSecondCate;
import cn.dordator.shequadmin.widget.MultSelectMenuView;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.TwoLevelMenuView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 二级菜单，筛选菜单等数据处理
 */
public class SelectDataManage {
    /**
     * 商家排序
     *
     * @param menuBar
     */
    public static void showShopSortMenu(SingleLevelMenuView menuBar, String defaultChoose) {
        // 按sort生序
        Map<String, String> sortMap = new TreeMap<String, String>();
        sortMap.put("0", "智能排序");
        sortMap.put("1", "优惠商家");
        sortMap.put("2", "人气最旺");
        sortMap.put("3", "点评最多");
        sortMap.put("4", " 24H营业");
        menuBar.setData(sortMap, defaultChoose);
    }

    /**
     * 实现距离筛选
     *
     * @param menuBar
     */
    public static void showNearbyDistanceMenu(TwoLevelMenuView menuBar,
                                              String defaultchoose1, String defaultchoose2) {
        // The first column has two entries keyed "0" and "1", and the second-column maps are
        // stored under the same keys, so "1" (当前距离) opens gpsMap and "0" opens the fixed radius
        // list.
        Map<String, String> resources = new TreeMap<String, String>();
        // 第一列
        resources.put("0", "小区周边");
        resources.put("1", "当前距离");
        // 第二列
        Map<String, Map<String, String>> resources2 = new TreeMap<String, Map<String, String>>();
        // 第一行
        Map<String, String> map = new TreeMap<String, String>();
        map.put("0", "500M");
        map.put("1", "1000M");
        map.put("2", "2000M");
        map.put("3", "5000M");
        // 第二行
        Map<String, String> gpsMap = new TreeMap<String, String>();
        gpsMap.put("0", "不限");
        gpsMap.put("1", "500M");
        gpsMap.put("2", "1000M");
        gpsMap.put("3", "2000M");
        gpsMap.put("4", "5000M");

        // Keys "0" and "1" here must match the first-column keys above, otherwise an entry would
        // have no second-column row.
        resources2.put("0", map);
        resources2.put("1", gpsMap);

        // One icon per first-column entry, in the same order as the sorted keys "0" and "1".
        int[] icon = {R.drawable.icon_lifedis_xiaoqu,
                R.drawable.icon_lifedis_self};
        menuBar.setData(resources, resources2, defaultchoose1, defaultchoose2, icon);
    }

    /**
     * Same layout as showNearbyDistanceMenu, but the "1" row carries a single message item instead
     * of distance choices, for when no position is available.
     */
    public static void showGpsDistanceMenu(TwoLevelMenuView menuBar,
                                           String defaultchoose1, String defaultchoose2) {
        Map<String, String> resources = new TreeMap<String, String>();
        // 第一列
        resources.put("0", "小区周边");
        resources.put("1", "当前距离");
        // 第二列
        Map<String, Map<String, String>> resources2 = new TreeMap<String, Map<String, String>>();
        // 第一行
        Map<String, String> map = new TreeMap<String, String>();
        map.put("0", "500M");
        map.put("1", "1000M");
        map.put("2", "2000M");
        map.put("3", "5000M");
        // 第二行
        Map<String, String> gpsMap = new TreeMap<String, String>();

        resources2.put("0", map);
        // 定位不可用时第二行只显示一条提示
        if (!AppContext.getInstance().isGpsEnabled()) {
            gpsMap.put("1000", "您的GPS定位未开启");
        } else {
            gpsMap.put("1000", "定位失败,请刷新位置");
        }
        resources2.put("1", gpsMap);
        int[] icon = {R.drawable.icon_lifedis_xiaoqu,
                R.drawable.icon_lifedis_self};
        menuBar.setData(resources, resources2, defaultchoose1, defaultchoose2, icon);
    }

    /**
     * 获取店铺分类
     *
     * @param menuBar
     */
    public static void showShopCategoryMenu(TwoLevelMenuView menuBar,
                                            String defaultchoose1, String defaultchoose2) {
        // Category ids come from AppContext as numbers and are turned into string keys with "" +
        // id; LinkedHashMap keeps the server's list order rather than sorting by id.
        ArrayList<ShopFristCate> shopCates = AppContext.getInstance().getShopCateData().getCates();
        Map<String, String> resources1 = new LinkedHashMap<String, String>();
        Map<String, Map<String, String>> resources2 = new LinkedHashMap<String, Map<String, String>>();
        for (int i = 0; i < shopCates.size(); i++) {
            ShopFristCate shopCate = shopCates.get(i);
            // A repeated first-level id would replace the earlier name here and its child map
            // below, while keeping the position of the first occurrence.
            resources1.put("" + shopCate.getId(), shopCate.getName());
            Map<String, String> tempHash = new LinkedHashMap<String, String>();
            ArrayList<ShopSecondCate> shopSecondCates = shopCate.getChildren();
            // A first-level category with an empty children list still gets an entry in
            // resources2, just with an empty map.
            for (int j = 0; j < shopSecondCates.size(); j++) {
                ShopSecondCate shopSecondCate = shopSecondCates.get(j);
                tempHash.put("" + shopSecondCate.getId(),
                        shopSecondCate.getName());
            }
            resources2.put("" + shopCate.getId(), tempHash);
        }
        // This icon list has a fixed length of eight and does not depend on how many categories
        // were loaded.
        int[] icons = new int[]{R.drawable.icon_life04,
                R.drawable.icon_life01, R.drawable.icon_life02,
                R.drawable.icon_life03, R.drawable.icon_life05,
                R.drawable.icon_life06, R.drawable.icon_life08,
                R.drawable.icon_life07};
        menuBar.setData(resources1, resources2, defaultchoose1,
                defaultchoose2, icons);
    }

    /**
     * 获取服务分类数据
     *
     * @param menuBar
     */
    public static void showServiceCategoryMenu(SingleLevelMenuView menuBar) {
        // 按sort生序
        Map<String, String> sortMap = new TreeMap<String, String>();
        sortMap.put("0", "全部分类");
        sortMap.put("1", "本地生活");
        sortMap.put("2", "家居百货");
        sortMap.put("3", "手机数码");
        sortMap.put("4", "话费流量");
        sortMap.put("5", "母婴亲子");
        sortMap.put("6", "其它商品");
        // The default choice is the constant "10", not one of the keys built above.
        menuBar.setData(sortMap, "10");
    }

    /**
     * 获取上传的排序数据
     *
     * @param menuBar
     */
    public static void showUploadSortMenu(SingleLevelMenuView menuBar) {
        // 按sort生序
        Map<String, String> sortMap = new TreeMap<String, String>();
        sortMap.put("0", "最新上传");
        sortMap.put("1", "最受欢迎");
        sortMap.put("2", "我能兑换");
        // Uses the same constant default "10" as showServiceCategoryMenu.
        menuBar.setData(sortMap, "10");
    }

    /**
     * 获取优惠券排序数据
     *
     * @param menuBar
     */
    public static void showCouponSortMenu(SingleLevelMenuView menuBar, String defaultChoose) {
        // 按sort生序
        Map<String, String> sortMap = new TreeMap<String, String>();
        sortMap.put("0", "智能排序");
        sortMap.put("1", "热门优惠");
        sortMap.put("2", "最新发布");
        sortMap.put("3", "免费优惠");
        menuBar.setData(sortMap, defaultChoose);
    }

    /**
     * 获取距离筛选数据
     *
     * @param menuBar
     */
    public static void showDistanceMenu(TwoLevelMenuView menuBar,
                                        String defaultchoose1, String defaultchoose2) {
        // Builds the same two columns, rows and icons as showNearbyDistanceMenu.
        Map<String, String> resources = new TreeMap<String, String>();
        // 第一列
        resources.put("0", "小区周边");
        resources.put("1", "当前距离");
        // 第二列
        Map<String, Map<String, String>> resources2 = new TreeMap<String, Map<String, String>>();
        // 第一行
        Map<String, String> map = new TreeMap<String, String>();
        map.put("0", "500M");
        map.put("1", "1000M");
        map.put("2", "2000M");
        map.put("3", "5000M");
        // 第二行
        Map<String, String> gpsMap = new TreeMap<String, String>();
        gpsMap.put("0", "不限");
        gpsMap.put("1", "500M");
        gpsMap.put("2", "1000M");
        gpsMap.put("3", "2000M");
        gpsMap.put("4", "5000M");

        resources2.put("0", map);
        resources2.put("1", gpsMap);

        int[] icon = {R.drawable.icon_lifedis_xiaoqu,
                R.drawable.icon_lifedis_self};
        menuBar.setData(resources, resources2, defaultchoose1, defaultchoose2, icon);

    }

    /**
     * 获取优惠券分类
     *
     * @param menuBar
     */
    public static void showCouponCategoryMenu(TwoLevelMenuView menuBar,
                                              String defaultchoose1, String defaultchoose2) {
        // Mirrors showShopCategoryMenu but reads coupon categories and their children through
        // getSecondCates instead of getChildren.
        ArrayList<CouponFristCate> couponCates = AppContext.getInstance().getCouponCateData().getCates();
        Map<String, String> resources1 = new LinkedHashMap<String, String>();
        Map<String, Map<String, String>> resources2 = new LinkedHashMap<String, Map<String, String>>();
        for (int i = 0; i < couponCates.size(); i++) {
            CouponFristCate couponCate = couponCates.get(i);
            resources1.put("" + couponCate.getId(), couponCate.getName());
            Map<String, String> tempHash = new LinkedHashMap<String, String>();
            ArrayList<CouponSecondCate> couponSecondCates = couponCate.getSecondCates();
            for (int j = 0; j < couponSecondCates.size(); j++) {
                CouponSecondCate couponSecondCate = couponSecondCates.get(j);
                tempHash.put("" + couponSecondCate.getId(),
                        couponSecondCate.getName());
            }
            resources2.put("" + couponCate.getId(), tempHash);
        }
        // Icon order differs from the shop menu and includes icon_life10 in place of icon_life06.
        int[] icons = new int[]{R.drawable.icon_life01,
                R.drawable.icon_life02, R.drawable.icon_life03,
                R.drawable.icon_life04, R.drawable.icon_life05,
                R.drawable.icon_life10, R.drawable.icon_life08,
                R.drawable.icon_life07};
        menuBar.setData(resources1, resources2, defaultchoose1,
                defaultchoose2, icons);
    }

    /**
     * 店铺分类获取带图标的
     *
     * @param menuBar
     */
    public static void showShopCategoryIconMenu(TwoLevelMenuView menuBar,
                                                String defaultchoose1, String defaultchoose2) {
        // Builds the same maps as showShopCategoryMenu; only the order of the first two icons
        // differs.
        ArrayList<ShopFristCate> shopCates = AppContext.getInstance().getShopCateData().getCates();
        Map<String, String> resources1 = new LinkedHashMap<String, String>();
        Map<String, Map<String, String>> resources2 = new LinkedHashMap<String, Map<String, String>>();
        for (int i = 0; i < shopCates.size(); i++) {
            ShopFristCate shopCate = shopCates.get(i);
            resources1.put("" + shopCate.getId(), shopCate.getName());
            Map<String, String> tempHash = new LinkedHashMap<String, String>();
            ArrayList<ShopSecondCate> shopSecondCates = shopCate.getChildren();
            for (int j = 0; j < shopSecondCates.size(); j++) {
                ShopSecondCate shopSecondCate = shopSecondCates.get(j);
                tempHash.put("" + shopSecondCate.getId(),
                        shopSecondCate.getName());
            }
            resources2.put("" + shopCate.getId(), tempHash);
        }
        int[] icons = new int[]{R.drawable.icon_life01,
                R.drawable.icon_life04, R.drawable.icon_life02,
                R.drawable.icon_life03, R.drawable.icon_life05,
                R.drawable.icon_life06, R.drawable.icon_life08,
                R.drawable.icon_life07};
        menuBar.setData(resources1, resources2, defaultchoose1,
                defaultchoose2, icons);

    }

    /**
     * 三级分类
     */
    public static void showDynamicCategoryMenu(TwoLevelMenuView menuBar, String defaultChoose2) {
        // Both maps are LinkedHashMaps, so the "0" (全部分类) entry put first stays first, ahead of
        // the categories read from AppContext.
        Map<String, String> resources1 = new LinkedHashMap<String, String>();
        Map<String, Map<String, String>> resources2 = new LinkedHashMap<String, Map<String, String>>();

        // Each element is a two-item array: index 0 is the id used as a key, index 1 the display
        // name.
        LinkedHashSet<String[]> cates = (LinkedHashSet<String[]>) AppContext.getInstance().getLv1Cates();
        Set<JSONObject> catesLv3 = AppContext.getInstance().getLv3Cates();
        resources1.put("0", "全部分类");
        // The "0" bucket starts empty and only receives entries whose lv1 resolves to 0 in the
        // loop below.
        resources2.put("0", new LinkedHashMap<String, String>());
        for (String[] str : cates) {
            resources1.put(str[0], str[1]);
            Map<String, String> tmp = new LinkedHashMap<String, String>();
            // Every first-level id gets an empty bucket before the third-level loop runs, so
            // third-level entries can be attached to it without creating maps there.
            resources2.put(str[0], tmp);
        }
        for (JSONObject obj : catesLv3) {
            // optInt yields 0 when "lv1" is missing or not a number, so such entries fall into the
            // empty "0" (全部分类) bucket. Any other lv1 value that is not among the first-level ids
            // read above returns null here and the entry is skipped. Ids are
            // matched as strings, so a first-level id stored as "05" would never match optInt's
            // "5".
            Map<String, String> cateTmp = resources2.get(obj.optInt("lv1") + "");
            if (cateTmp == null) {
                continue;
            }
            // optInt returns 0 for a missing id and optString returns "" for a missing name, so
            // two entries without ids share key "0" in a bucket and the later one replaces the
            // earlier.
            cateTmp.put(obj.optInt("id") + "", obj.optString("name"));
        }
        // Five icons, matching the "0" entry plus four category slots.
        int[] icons = new int[]{R.drawable.icon_life01,
                R.drawable.icon_life_cate1, R.drawable.icon_life_cate2,
                R.drawable.icon_life_cate3, R.drawable.icon_life_cate4};

        // defaultChoose2 is passed as the first-column default and "0" as the second-column
        // default.
        menuBar.setData(resources1, resources2, defaultChoose2, "0", icons);
    }

    /**
     * For "0" returns 全部分类 without reading AppContext; for any other id, including null, scans the
     * first-level set and returns the name of the first entry whose id matches, or "" if none
     * does.
     */
    public static String getCategoryName(String id) {
        if (!"0".equals(id)) {
            LinkedHashSet<String[]> cates = (LinkedHashSet<String[]>) AppContext.getInstance().getLv1Cates();
            for (String[] cate : cates) {
                if (cate[0].equals(id)) {
                    return cate[1];
                }
            }
            return "";
        } else {
            return "全部分类";
        }
    }

    /**
     * LinkedHashMap is used because the keys mix "0" with words; a TreeMap would reorder them as
     * "0", "cheap", "comment", "near".
     */
    public static void showCommentSortMenu(SingleLevelMenuView select_sort_view) {
        LinkedHashMap<String, String> sortMap = new LinkedHashMap<String, String>();
        sortMap.put("0", "智能排序");
        sortMap.put("comment", "评价最多");
        sortMap.put("near", "离我最近");
        sortMap.put("cheap", "单价最低");
        select_sort_view.setData(sortMap, "0");
    }

    /**
     * 全城 is put first under key "0"; a city whose code is "0" would replace that label but keep
     * the first position. curCityCode is passed through as the default selection.
     */
    public static void showCityMenu(SingleLevelMenuView select_sort_view, String curCityCode) {
        LinkedHashSet<String[]> cityCates = (LinkedHashSet<String[]>) AppContext.getInstance().getCities();
        LinkedHashMap<String, String> cityMap = new LinkedHashMap<String, String>();
        cityMap.put("0", "全城");
        for (String[] cityCate : cityCates) {
            cityMap.put(cityCate[0], cityCate[1]);
        }
        select_sort_view.setData(cityMap, curCityCode);
    }

    // 根据名称获取编号，找不到时返回"0"
    public static String getCategoryIdByName(String name) {
        LinkedHashSet<String[]> cates = (LinkedHashSet<String[]>) AppContext.getInstance().getCities();
        String cateId = "0";
        for (String[] cate : cates) {
            if (cate[1].equals(name)) {
                cateId = cate[0];
                // break keeps the first match, so with duplicate names the earliest entry in set
                // order wins, for example [["7","A"],["9","A"]] with name "A" returns "7".
                break;
            }
        }
        return cateId;
    }


    /**
     * Same as showCommentSortMenu without the cheap option, with "0" as the default.
     */
    public static void showNearSortMenu(SingleLevelMenuView select_sort_view) {
        LinkedHashMap<String, String> sortMap = new LinkedHashMap<String, String>();
        sortMap.put("0", "智能排序");
        sortMap.put("comment", "评价最多");
        sortMap.put("near", "离我最近");
        select_sort_view.setData(sortMap, "0");

    }

    public static void showFilterMenu(MultSelectMenuView select_more_view) {
        // Unlike the other menus, the keys here are the display labels and the values are the
        // filter codes, and the map goes to setValue rather than setData.
        LinkedHashMap<String, String> filterMap = new LinkedHashMap<String, String>();
        filterMap.put("只看代金券", "is_daijin");
        filterMap.put("只看免预约", "is_no_book");
        filterMap.put("只看今日新课", "is_today_new");
        select_more_view.setValue(filterMap);
    }

    public static void showShopPayFilterMenu(SingleLevelMenuView select_sort_view) {
        // "all" is both the first key and the default selection, so the unfiltered option starts
        // selected.
        LinkedHashMap<String, String> sortMap = new LinkedHashMap<>();
        sortMap.put("all", "全部");
        sortMap.put("is_shop_pay", "只看到店付");
        select_sort_view.setData(sortMap, "all");

    }

}
