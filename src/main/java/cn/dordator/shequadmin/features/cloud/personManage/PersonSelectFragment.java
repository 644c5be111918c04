/*
 * Builds a person-filter screen from a list of form items. initData takes the items of
 * MemberManagerFragment.selectedPerson when one exists. Otherwise onViewCreated parses the bundled
 * style_personselect.json asset through StyleConfig.parseItems. It then fills empty date and time
 * values with defaults and shows each submittable item in a MultiTypeAdapter. The title bar's
 * right button wraps the items in a PersonSelect, posts it on EventBus and finishes the activity.
 * Between initWidget and onDestroyHook the fragment is registered with EventBus, so a
 * CLOUD_REFRESH_DATA event rebuilds the visible rows from the same item objects.
 */
package cn.dordator.shequadmin.features.cloud.personManage;

import android.content.res.AssetManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.cloud.personmanager.PersonSelect;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectFlagItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectFlagItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectMapItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectMapItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SpaceItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SpaceItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TablePersonItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TablePersonItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectDateItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectDateItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectTimeItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectTimeItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.StyleConfig;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.multitype.Item;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class PersonSelectFragment extends BaseFragment {

    /**
     * Hidden once the list has been filled at the end of onViewCreated.
     */
    @BindView(id = R.id.error_layout)
    public EmptyLayout errorLayout;

    @BindView(id = R.id.list)
    public RecyclerView recyclerView;

    public static final String PERSON_SELECT_TAG = "PERSONSELECT";

    public MultiTypeAdapter adapter;

    /**
     * Backing list of the adapter; it holds only the submittable entries of selectedItems and is
     * cleared and refilled in refreshData.
     */
    public Items items;


    /**
     * Every filter item, including ones not shown; it is null until initData copies a previous
     * selection's list reference or onViewCreated parses the asset.
     */
    public ArrayList<SuperItem> selectedItems;

    /**
     * Created anew on each confirm tap, so it is null until the button has been pressed once.
     */
    public PersonSelect personSelect;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_selecr;
    }


    @Override
    public void initData() {
        super.initData();
        // Reusing the earlier selection lets reopening the screen show the values chosen last time
        // instead of the asset defaults.
        PersonSelect selectedPerson = MemberManagerFragment.selectedPerson;
        if (selectedPerson!=null){
            selectedItems = selectedPerson.getItems();
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setRightText("确定");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new PersonSelect holds the same selectedItems list, not a copy, so the
                // posted object carries the item objects the rows display.
                personSelect = new PersonSelect();
                personSelect.setItems(selectedItems);

                AndroidBUSBean busBean = new AndroidBUSBean(
                        personSelect, 0);
                // The tag must match the receiver's @Subscriber tag character for character, or
                // the selection is delivered nowhere.
                EventBus.getDefault()
                        .post(busBean,
                                "cn.dordator.shequadmin.features.cloud."
                                        + "food.CLOUD_PERSONMANAGER_SELECT_DATA");
                // Finishing right after posting closes the screen as soon as the selection is
                // sent.
                finishActivity();

            }
        });
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        // Brings in the providers from the global pool; the registrations below add the form item
        // types this screen shows, and an item whose class has no provider cannot be bound.
        adapter.applyGlobalMultiTypePool();
        adapter.register(TextItem.class, new TextItemViewProvider());
        adapter.register(TextSelectItem.class,
                new TextSelectItemViewProvider(activity));
        adapter.register(TextSelectDateItem.class,
                new TextSelectDateItemViewProvider(activity));
        adapter.register(TextSelectTimeItem.class,
                new TextSelectTimeItemViewProvider(activity));
        adapter.register(ButtonSelectItem.class,
                new ButtonSelectItemViewProvider());
        adapter.register(WeekSelectItem.class, new WeekSelectItemViewProvider());
        adapter.register(SelectMapItem.class, new SelectMapItemViewProvider());
        adapter.register(SelectFlagItem.class, new SelectFlagItemViewProvider());
        adapter.register(ButtonSelectAndTextItem.class,
                new ButtonSelectAndTextItemViewProvider());
        adapter.register(ContentTextItem.class,
                new ContentTextItemViewProvider());
        adapter.register(SpaceItem.class, new SpaceItemViewProvider());
        adapter.register(TablePersonItem.class,
                new TablePersonItemViewProvider());

        // The adapter is attached while items is still empty; the list is filled below and
        // announced with notifyDataSetChanged.
        recyclerView.setAdapter(adapter);

        // The asset is read only when no earlier selection exists; parse failures are only
        // printed, leaving selectedItems as it was.
        if (selectedItems == null) {
            try {
                selectedItems = StyleConfig.parseItems(readStyleJson(), activity,false);
            } catch (NetRequestException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Today's date one month back at 00:00:00 is the default start; Calendar is lenient, so on
        // 15 March it gives 15 February, and in January month -1 rolls into December of the
        // previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) - 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        for (SuperItem selectedItem : selectedItems) {
            if (selectedItem instanceof TextSelectDateItem) {
                TextSelectDateItem textSelectDateItem = (TextSelectDateItem) selectedItem;
                // Only when StringUtils.isEmpty holds for the current value is a default written, so
                // values already chosen survive reopening. value and parseValue receive the same
                // string.
                if (StringUtils.isEmpty(textSelectDateItem.value)) {
                    // Dividing by 1000 turns milliseconds into whole seconds and + "" makes the
                    // string the Utils formatter takes, e.g. 1700000000123 ms becomes
                    // "1700000000".
                    textSelectDateItem.value = textSelectDateItem.paramValue =
                            Utils.formatSecondsIsoDate(calendar
                                    .getTimeInMillis() / 1000 + "");
                }
                // The end date and endTime both default to the current moment, so an untouched
                // range runs from one month ago to now.
                if (StringUtils.isEmpty(textSelectDateItem.endDate)) {
                    textSelectDateItem.endDate = textSelectDateItem.endTime =
                            Utils
                                    .formatSecondsIsoDate(System
                                            .currentTimeMillis() / 1000 + "");
                }

            }
            // Time items get the same defaults in time format; endValue and remark share the
            // current time when endValue is empty.
            if (selectedItem instanceof TextSelectTimeItem) {
                TextSelectTimeItem textSelectTimeItem = (TextSelectTimeItem) selectedItem;
                if (StringUtils.isEmpty(textSelectTimeItem.value)) {
                    textSelectTimeItem.value = textSelectTimeItem.paramValue =
                            Utils.formatSecondsTime(calendar
                                    .getTimeInMillis() / 1000 + "");
                }
                if (StringUtils.isEmpty(textSelectTimeItem.endValue)) {
                    textSelectTimeItem.endValue = textSelectTimeItem.remark =
                            Utils
                                    .formatSecondsTime(System
                                            .currentTimeMillis() / 1000 + "");
                }

            }


            // Every item is marked selected, including the non-submittable ones that never appear
            // in the list.
            selectedItem.setSelected(true);
            // Non-submittable items stay in selectedItems and are still sent with the confirm tap;
            // they just get no row.
            if (selectedItem.submittable) {
                // The cast needs each submittable SuperItem to implement Item, otherwise it throws
                // ClassCastException.
                items.add((Item) selectedItem);
            }
        }
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the asset line by line into one string and parses it; any read or parse error is
     * printed and the method returns null.
     */
    private JSONObject readStyleJson() {
        JSONObject jsonObject = null;
        StringBuilder stringBuilder = new StringBuilder();

        AssetManager asset = AppContext.getInstance().getAssets();
        try {
            InputStream in = asset.open("style_personselect.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped rather than appended, which leaves the JSON structure
                // intact but would join text split across lines inside a string value.
                stringBuilder.append(line);
            }
            in.close();
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * The event's payload is ignored; the rows are rebuilt from selectedItems without re-applying
     * the date and time defaults, so values edited on the item objects are shown as they now
     * stand.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA")
    public void refreshData(AndroidBUSBean busBean) {
        items.clear();
        for (SuperItem selectedItem : selectedItems) {
            selectedItem.setSelected(true);
            if (selectedItem.submittable) {
                items.add((Item) selectedItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null until the confirm button has been pressed on that fragment.
     */
    public static PersonSelect getPersonSelect(
            PersonSelectFragment personSelectFragment) {
        return personSelectFragment.personSelect;
    }

    /**
     * Returns the same object it stores, so it can be used inline.
     */
    public static PersonSelect setPersonSelect(
            PersonSelectFragment personSelectFragment, PersonSelect personSelect) {
        personSelectFragment.personSelect = personSelect;
        return personSelect;
    }

    /**
     * Returns the live list reference as a raw ArrayList; callers that change it change what this
     * fragment shows and posts.
     */
    public static ArrayList getSelectedItems(PersonSelectFragment personSelectFragment) {
        return personSelectFragment.selectedItems;
    }

}
