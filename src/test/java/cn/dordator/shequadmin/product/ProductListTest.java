package cn.dordator.shequadmin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1, J2, J9, J10: the product lists and their filters. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ProductPages {

    @Test
    public void allProductsFilteredByState() {
        Activity together = openLink("product");
        StartHelper.tapText(together, "云商小程序商品管理");
        Activity list = StartHelper.openNext();
        waitText(list, "家庭保洁2小时");
        assertTrue(StartHelper.texts(list).contains("城西乐园门票"));
        assertTrue(StartHelper.texts(list).contains("库存紧张"));

        StartHelper.click(((BaseFragment<?>) page(list)).getTitleBuilder().getRightView());
        tapIn(popup(), "已下架");
        tapIn(popup(), "确定");
        StartHelper.waitUntil("only the product off the shelf", () -> !StartHelper.texts(list).contains("家庭保洁2小时"));
        assertTrue(StartHelper.texts(list).contains("油烟机清洗"));
        assertFalse(StartHelper.texts(list).contains("城西乐园门票"));

        StartHelper.tapText(list, "油烟机清洗");
        Activity detail = StartHelper.openNext();
        waitText(detail, "油烟机清洗");
        assertEquals("商品详情", StartHelper.title(detail));
    }
}
