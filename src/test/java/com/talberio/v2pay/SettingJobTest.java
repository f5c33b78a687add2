/*
 * Tests the settings screen and the saved language's effect on the main screen. It writes
 * preferences through ActionUtil before any activity is built, so each screen reads them when it
 * is created. language_setting is an index into English, Chinese, Italian, French (1 gives
 * Chinese, 2 Italian), and transaction_fee_ratio is a decimal string. rows renders the language
 * list as text with the marked row starred. texts and resId read back the POS tab's label, the pay
 * button's text and its images.
 */
package com.talberio.v2pay;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talberio.v2pay.activity.settting.SettingActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.util.ActionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the language list with the saved one marked, the fee ratio checks and saving, the
 * Chinese button images on the POS tab and the main screen's texts in the saved language. A changed
 * language restarts the process: the tests save it in the preference as SettingActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private SharedPreferences mSp;

    @Before
    public void setUp() {
        TestSupport.server();
        // Taken after server(), which drops the SharedPreferences cached by an earlier test's app.
        mSp = ActionUtil.getSharedPreferences(App.getApplication());
    }

    @Test
    public void listsLanguagesChecksAndSavesTheRatio() {
        // Committed before the activity is built, so it opens with Italian marked and the ratio
        // 1.5.
        ActionUtil.getEditor(App.getApplication()).putInt("language_setting", 2)
                .putString("transaction_fee_ratio", "1.5").commit();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_language_setting);
        EditText ratio = a.findViewById(R.id.et_fee_ratio);
        assertEquals("English Chinese *Italian French", rows(list));
        assertEquals("1.5", ratio.getText().toString());

        // A tap moves the star at once without saving. Tapping English then Italian leaves the
        // preference at 2, which is checked at the end.
        list.performItemClick(null, 0, 0);
        assertEquals("*English Chinese Italian French", rows(list));
        list.performItemClick(null, 2, 2);
        assertEquals("English Chinese *Italian French", rows(list));

        // Each refused value leaves the saved 1.5 in place. A leading or trailing dot is refused
        // as not legal, and 100.5 as larger than 100.
        String[][] refused = {{".5", "the ratio percent is no legal"}, {"5.", "the ratio percent is no legal"},
                {"100.5", "the ratio percent is no larger than 100"}};
        for (String[] r : refused) {
            ratio.setText(r[0]);
            a.findViewById(R.id.bt_setup).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertEquals("1.5", mSp.getString("transaction_fee_ratio", null));
        }

        // An empty field is also left unsaved; its toast is not checked.
        ratio.setText("");
        a.findViewById(R.id.bt_setup).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.5", mSp.getString("transaction_fee_ratio", null));
        // 100 is accepted, so the upper bound includes 100.
        ratio.setText("100");
        a.findViewById(R.id.bt_setup).performClick();
        assertEquals(a.getString(R.string.set_up_success), ShadowToast.getTextOfLatestToast());
        assertEquals("100", mSp.getString("transaction_fee_ratio", null));
        assertEquals(2, mSp.getInt("language_setting", -1));
        // Saving with the language unchanged starts no activity, so no restart follows.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void chineseShowsTheCnButtonsOnThePosTab() {
        // Index 1 selects Chinese, and the POS buttons then show the cn drawables.
        ActionUtil.getEditor(App.getApplication()).putInt("language_setting", 1).commit();
        TestSupport.login("merchant01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.main_pay_cn_icon, resId(main, R.id.iv_main_alipay));
        assertEquals(R.drawable.main_coupon_cn_icon, resId(main, R.id.iv_main_coupon));
        assertEquals(R.drawable.main_precreate_cn_icon, resId(main, R.id.iv_main_precreate));
        // The Chinese tab label and pay-button text, joined by a space.
        assertEquals("收银 收款", texts(main));
    }

    @Test
    public void italianShowsTheMainScreenInItalian() {
        ActionUtil.getEditor(App.getApplication()).putInt("language_setting", 2).commit();
        // pos() logs in and builds MainActivity with Italian already saved.
        assertEquals("Cassa Paga", texts(TestSupport.pos("merchant01")));
    }

    /** The POS tab's label and the text on the pay button. */
    private static String texts(MainActivity main) {
        // Runs posted view work first, so the labels are set.
        ShadowLooper.idleMainLooper();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // The pay text is the second child of the pay image's parent.
        return ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) ((ViewGroup) main.findViewById(R.id.iv_main_alipay).getParent()).getChildAt(1)).getText();
    }

    private static int resId(MainActivity main, int id) {
        // getCreatedFromResId gives the resource the ImageView's drawable was loaded from.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The rows' texts, the selected one(s) starred. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convertView, so the mark reflects
            // the adapter's current selection.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(row.findViewById(R.id.iv_select_mark).getVisibility() == View.VISIBLE ? "*" : "")
                    .append(((TextView) row.findViewById(R.id.tv_select_content)).getText()).append(' ');
        }
        return sb.toString().trim();
    }
}
