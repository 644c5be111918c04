/*
 * Builds, views and edits products through the server-driven form, and edits their descriptions in
 * the separate block editor. Forms are reached from the product lists; newProductForm sets the
 * server's create layout before the form opens, so each test can lay out only the rows it needs.
 * Photos come from StartHelper.photoInStore and pass through the test server's upload store, and
 * saves are checked against the stored cloud_products records. The description editor returns its
 * result to the form with StartHelper.returnResult, and only the form's save writes content_json.
 */
package cn.dordator.shequadmin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.pickview.popwindow.TimePickerPopWin;

import backend.Reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server-driven product form (new, view and edit, ticket) and the description editor. */
@RunWith(RobolectricTestRunner.class)
public class ProductFormTest extends ProductPages {

    /** The detail of 家庭保洁2小时, switched to editing. */
    private Activity editCleaning() {
        // Opens the cleaning product from the full list and taps 编辑, waiting for 完成 so the fields
        // can be typed in.
        StartHelper.tapText(openAllProducts(), "家庭保洁2小时");
        Activity detail = StartHelper.openNext();
        StartHelper.waitForText(detail, "家庭保洁2小时");
        StartHelper.tapText(detail, "编辑");
        StartHelper.waitForText(detail, "完成");
        return detail;
    }

    /** The add-photo tile of the form's photo row. */
    private static View addPhotoTile(Activity form) {
        ViewGroup tiles = form.findViewById(R.id.fl_pics);
        // The add tile is the last child, after any photos already added.
        return tiles.getChildAt(tiles.getChildCount() - 1);
    }

    @Test
    public void addAProductWithAPhotoAndADescription() throws Exception {
        // Makes a photo available for the picker before the form opens.
        StartHelper.photoInStore();
        Activity types = StartHelper.open(main, SimpleBackPage.CLOUDCNEWPRODUCTTYPELIST);
        StartHelper.waitForText(types, "交易类商品（4）");
        StartHelper.tapText(types, "交易类商品（4）");
        Activity list = StartHelper.openNext();
        StartHelper.waitForText(list, "家庭保洁2小时");
        StartHelper.tapText(list, "发布商品");
        Activity form = StartHelper.openNext();
        StartHelper.waitForText(form, "商品名称");
        assertEquals("新建商品", StartHelper.title(form));

        // An empty form is refused first on the product name.
        StartHelper.tapText(form, "完成");
        StartHelper.waitForToast("商品名称不可为空");

        StartHelper.retype(field(form, "商品名称"), "深度除螨2小时");
        StartHelper.tapText(form, "一级分类");
        StartHelper.tapInDialog("生活服务");
        StartHelper.tapInDialog("确定");
        StartHelper.retype(field(form, "售价(元)"), "139");
        StartHelper.retype(field(form, "库存"), "30");
        // Adding the photo starts an upload, and the save waits for it to finish.
        StartHelper.pickPhoto(form, addPhotoTile(form), true);
        StartHelper.waitForUpload();

        StartHelper.tapText(form, "完成");
        // A description is required even with every other field filled.
        StartHelper.waitForToast("商品描述不能为空");
        StartHelper.click(form.findViewById(R.id.rl_miaoshu));
        Activity intro = StartHelper.openNext();
        // Types the text into the first editable block of the description editor.
        StartHelper.retype(StartHelper.first(intro.findViewById(R.id.a_d_rv), EditText.class), "上门除螨，床垫沙发均可。");
        StartHelper.click(intro.findViewById(R.id.ll_finish));
        // Hands the editor's result back to the form, as returning to the form does.
        StartHelper.returnResult(form, intro);

        StartHelper.tapText(form, "完成");
        StartHelper.waitForToast("新建成功");
        JsonObject added = StartHelper.server.store().find("cloud_products", p -> "深度除螨2小时".equals(p.get("name").getAsString()));
        // A price typed as 139 is stored with two decimals, as "139.00".
        assertEquals("139.00", added.get("price").getAsString());
        // Choosing 生活服务 stores 1 as cate1 and 11 as cate2.
        assertEquals(1, added.get("cate1").getAsInt());
        assertEquals(11, added.get("cate2").getAsInt());
        // The product's first image is the value that the upload stored.
        assertEquals(StartHelper.server.store().all("uploads").get(0).get("value").getAsString(),
                added.getAsJsonArray("images").get(0).getAsString());
        // Both sides are parsed to JSON, so only content counts, not spacing or key order.
        assertEquals(JsonParser.parseString("[{\"type\":\"text\",\"content\":\"上门除螨，床垫沙发均可。\"}]"),
                JsonParser.parseString(added.get("content_json").getAsString()));
        // Returning to the list refreshes it with the new product.
        StartHelper.returnResult(list, form);
        StartHelper.waitForText(list, "深度除螨2小时");
    }

    /** The new-product form as the server lays it out in one group of these rows (JSON objects). */
    private Activity newProductForm(String rows) {
        // Wraps the rows in one group named 基本信息 of type base, the shape the create reply has.
        JsonElement layout = JsonParser.parseString("[{\"name\":\"基本信息\",\"type\":\"base\",\"data\":[" + rows + "]}]");
        // The route is set before the form opens, so the form is built from this layout.
        StartHelper.server.route("GET", "/api_v1/product_v3_1/create", req -> Reply.ok(layout));
        Activity types = StartHelper.open(main, SimpleBackPage.CLOUDCNEWPRODUCTTYPELIST);
        StartHelper.waitForText(types, "交易类商品（4）");
        StartHelper.tapText(types, "交易类商品（4）");
        Activity list = StartHelper.openNext();
        StartHelper.waitForText(list, "家庭保洁2小时");
        StartHelper.tapText(list, "发布商品");
        return StartHelper.openNext();
    }

    /** A toggle-and-text row (type 9) with fifteen text rows below it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTextOfAToggleRowIsShownAndKeptWhenScrolledAwayAndBack() {
        // A type-9 row with a yes/no choice and its own text field, filled with 含上门费.
        StringBuilder rows = new StringBuilder("{\"type\":9,\"title\":\"上门服务\",\"param_key\":\"visit\",\"value\":\"1\","
                + "\"param_value\":\"1\",\"data\":[{\"1\":\"是\"},{\"2\":\"否\"}],\"text_title\":\"服务说明\","
                + "\"text_value\":\"含上门费\",\"text_param_key\":\"visit_note\",\"text_param_value\":\"含上门费\"}");
        // Fifteen empty text rows, 备注1 to 备注15, make the form longer than the 640dp screen.
        for (int i = 1; i <= 15; i++) {
            rows.append(",{\"type\":1,\"title\":\"备注").append(i).append("\",\"param_key\":\"n").append(i).append("\",\"value\":\"\",\"param_value\":\"\"}");
        }
        Activity form = newProductForm(rows.toString());
        StartHelper.waitForText(form, "服务说明");
        assertEquals("含上门费", field(form, "服务说明").getText().toString());

        StartHelper.retype(field(form, "服务说明"), "含上门费与材料费");
        RecyclerView formRows = form.findViewById(R.id.list);
        // Showing position 15 takes the toggle row off the screen, and scrolling to 0 binds it
        // again; the edited text must survive both moves.
        formRows.scrollToPosition(15);
        StartHelper.waitForText(form, "备注15");
        formRows.scrollToPosition(0);
        StartHelper.waitForText(form, "服务说明");
        assertEquals("含上门费与材料费", field(form, "服务说明").getText().toString());
    }

    /** Two choice rows with one title (as the rows of two specs have): each choice goes to its own row. */
    @Test
    public void twoChoiceRowsWithOneTitleEachTakeTheirOwnChoice() {
        // Both rows share one title and param_key, the case where a choice could go to the wrong
        // row.
        String row = "{\"type\":3,\"title\":\"配送方式\",\"param_key\":\"ship\",\"value\":\"1\",\"param_value\":\"1\","
                + "\"data\":[{\"1\":\"自提\"},{\"2\":\"配送\"}]}";
        Activity form = newProductForm(row + "," + row);
        StartHelper.waitForText(form, "配送方式");
        ViewGroup formRows = form.findViewById(R.id.list);
        StartHelper.tapIn(formRows.getChildAt(0), "自提");
        StartHelper.tapInDialog("配送");
        StartHelper.tapInDialog("确定");
        StartHelper.tapIn(formRows.getChildAt(1), "自提");
        StartHelper.tapInDialog("配送");
        StartHelper.tapInDialog("确定");
        // Each row, read by its index in the list, shows its own choice.
        assertEquals("配送", StartHelper.text(formRows.getChildAt(1), R.id.tv_product_category));
        assertEquals("配送", StartHelper.text(formRows.getChildAt(0), R.id.tv_product_category));
    }

    /** Two tag rows with one title: the tags chosen for each row show in that row. */
    @Test
    public void twoTagRowsWithOneTitleEachTakeTheirOwnTags() {
        // Two type-7 tag rows with the same title and key; each row is given a different tag.
        String row = "{\"type\":7,\"title\":\"服务标签\",\"param_key\":\"tags\",\"value\":\"\",\"param_value\":\"\","
                + "\"data\":[{\"1\":\"准时\"},{\"2\":\"专业\"}]}";
        Activity form = newProductForm(row + "," + row);
        StartHelper.waitForText(form, "服务标签");
        ViewGroup formRows = form.findViewById(R.id.list);
        StartHelper.click(formRows.getChildAt(0));
        StartHelper.tapInDialog("准时");
        StartHelper.tapInDialog("确定");
        StartHelper.click(formRows.getChildAt(1));
        StartHelper.tapInDialog("专业");
        StartHelper.tapInDialog("确定");
        // allText lists the title and then the chosen tag, each followed by a newline.
        assertEquals("服务标签\n准时\n", StartHelper.allText(formRows.getChildAt(0)));
        assertEquals("服务标签\n专业\n", StartHelper.allText(formRows.getChildAt(1)));
    }

    /** Two time rows: a time picked for the first row goes to the first row. */
    @Test
    public void aTimePickedForTheFirstOfTwoTimeRowsGoesToThatRow() {
        // Two type-4 rows, each with a start and an end time: 09:00 to 12:00, and 14:00 to 18:00.
        Activity form = newProductForm("{\"type\":4,\"title\":\"上午开始\",\"param_key\":\"am_start\",\"value\":\"09:00\","
                + "\"param_value\":\"09:00\",\"title_end\":\"上午结束\",\"param_end_key\":\"am_end\",\"value_end\":\"12:00\","
                + "\"param_end_value\":\"12:00\"},{\"type\":4,\"title\":\"下午开始\",\"param_key\":\"pm_start\","
                + "\"value\":\"14:00\",\"param_value\":\"14:00\",\"title_end\":\"下午结束\",\"param_end_key\":\"pm_end\","
                + "\"value_end\":\"18:00\",\"param_end_value\":\"18:00\"}");
        StartHelper.waitForText(form, "09:00");
        StartHelper.tapText(form, "09:00");
        TimePickerPopWin picker = (TimePickerPopWin) StartHelper.popup();
        // Item 10 of the hour wheel gives 10:00, so tapping 09:00 and picking item 10 turns it
        // into 10:00.
        picker.hourWheel.setCurrentItem(10);
        StartHelper.click(picker.confirmButton);
        StartHelper.waitForText(form, "10:00");
        // The second row's start time stays 14:00.
        assertEquals("14:00", StartHelper.text(((ViewGroup) form.findViewById(R.id.list)).getChildAt(1), R.id.tv_time_start));
    }

    @Test
    public void viewAndEditAProductAndViewATicket() {
        Activity list = openAllProducts();
        StartHelper.tapText(list, "家庭保洁2小时");
        Activity detail = StartHelper.openNext();
        StartHelper.waitForText(detail, "家庭保洁2小时");
        assertEquals("商品详情", StartHelper.title(detail));
        // Fields of the detail stay disabled until 编辑 is tapped.
        assertFalse(field(detail, "商品名称").isEnabled());

        StartHelper.tapText(detail, "编辑");
        StartHelper.waitForText(detail, "完成");
        // Clearing the name makes the save fail with the same toast as a new product.
        StartHelper.retype(field(detail, "商品名称"), "");
        StartHelper.tapText(detail, "完成");
        StartHelper.waitForToast("商品名称不可为空");

        StartHelper.retype(field(detail, "商品名称"), "家庭保洁3小时");
        StartHelper.retype(field(detail, "售价(元)"), "129.00");
        StartHelper.tapText(detail, "完成");
        StartHelper.waitForToast("编辑成功");
        // Record 501 is the cleaning product.
        JsonObject stored = record("cloud_products", 501);
        assertEquals("家庭保洁3小时", stored.get("name").getAsString());
        assertEquals("129.00", stored.get("price").getAsString());
        // A successful save closes the detail.
        assertTrue(detail.isFinishing());

        StartHelper.tapText(list, "城西乐园门票");
        Activity ticket = StartHelper.openNext();
        // A ticket opens as a read-only detail with this notice and no 编辑 option.
        StartHelper.waitForText(ticket, "门票暂不支持app端编辑，请至电脑端商户后台进行编辑");
        assertEquals("门票详情", StartHelper.title(ticket));
        StartHelper.waitForText(ticket, "￥45.00");
        assertFalse(StartHelper.texts(ticket).contains("编辑"));
    }

    @Test
    public void deleteTheLastBlockOfADescription() {
        Activity detail = editCleaning();
        StartHelper.click(detail.findViewById(R.id.rl_miaoshu));
        Activity intro = StartHelper.openNext();
        StartHelper.waitForText(intro, "两名保洁师上门，自带工具，服务2小时。");
        // The blocks: the text, the picture and the empty text that follows a picture.
        ViewGroup blocks = intro.findViewById(R.id.a_d_rv);
        assertEquals(3, blocks.getChildCount());
        StartHelper.tapIn(blocks.getChildAt(2), "删除");
        // Deleting the block at index 2 leaves two blocks.
        StartHelper.waitUntil("the last block gone", () -> blocks.getChildCount() == 2);
    }

    @Test
    public void editADescriptionOfElevenBlocks() {
        StringBuilder blocks = new StringBuilder("[");
        for (int i = 1; i <= 11; i++) {
            // Builds a JSON array of eleven text blocks, 第1段 to 第11段, with a comma before every
            // block but the first.
            blocks.append(i > 1 ? "," : "").append("{\"type\":\"text\",\"content\":\"第").append(i).append("段\"}");
        }
        // The stored record is changed before the detail opens, so the editor loads these eleven
        // blocks.
        record("cloud_products", 501).addProperty("content_json", blocks.append("]").toString());
        Activity detail = editCleaning();
        StartHelper.click(detail.findViewById(R.id.rl_miaoshu));
        Activity intro = StartHelper.openNext();
        StartHelper.waitForText(intro, "第1段");
        // The eleventh block (index 10) is an editable text block like the others.
        ((RecyclerView) intro.findViewById(R.id.a_d_rv)).scrollToPosition(10);
        StartHelper.waitForText(intro, "第11段");
    }

    @Test
    public void describeAProductWithTextAndAPicture() throws Exception {
        StartHelper.photoInStore();
        Activity detail = editCleaning();
        StartHelper.click(detail.findViewById(R.id.rl_miaoshu));
        Activity intro = StartHelper.openNext();
        StartHelper.waitForText(intro, "两名保洁师上门，自带工具，服务2小时。");

        // The picture goes in through the editor's add-image button and is uploaded before the
        // text is typed.
        StartHelper.pickPhoto(intro, intro.findViewById(R.id.ll_add_img), true);
        StartHelper.waitForUpload();
        // The URL the editor shows is the image host followed by the upload's stored value.
        String shown = "https://img.citysite.example/" + StartHelper.server.store().all("uploads").get(0).get("value").getAsString();
        ViewGroup blocks = intro.findViewById(R.id.a_d_rv);
        // Types into the last block, which is the empty text block after the new picture.
        StartHelper.retype(StartHelper.first(blocks.getChildAt(blocks.getChildCount() - 1), EditText.class), "可加购开荒保洁。");
        StartHelper.click(intro.findViewById(R.id.ll_finish));
        StartHelper.returnResult(detail, intro);

        StartHelper.tapText(detail, "完成");
        StartHelper.waitForToast("编辑成功");
        // The expected order is the original text, the original image, the new image and then the
        // new text.
        assertEquals(JsonParser.parseString("[{\"type\":\"text\",\"content\":\"两名保洁师上门，自带工具，服务2小时。\"},"
                        + "{\"type\":\"image\",\"content\":\"https://img.citysite.example/app_content_image_path/d501.jpg\"},"
                        + "{\"type\":\"image\",\"content\":\"" + shown + "\"},"
                        + "{\"type\":\"text\",\"content\":\"可加购开荒保洁。\"}]"),
                JsonParser.parseString(record("cloud_products", 501).get("content_json").getAsString()));
    }
}
