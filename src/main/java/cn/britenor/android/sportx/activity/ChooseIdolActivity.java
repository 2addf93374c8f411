/*
 * Lets the user type idols and mark preset ones from the idol_list array, then returns them as a
 * single string. A tap flips an Idol's mark and refreshes the adapter. Save concatenates the typed
 * text with every marked name and returns it under result code 27.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.IdolLvAdapter;
import cn.britenor.android.sportx.entity.Idol;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_choose_idol)
public class ChooseIdolActivity extends BaseActivity {
	@ViewById
	EditText et_idol;
	@ViewById
	ListView lv_idol;

	@StringArrayRes
	String[] idol_list;

	private IdolLvAdapter idolLvAdapter = null;
	private List<Idol> idolList = null;

	@AfterViews
	void init() {
		// Built in resource order, one Idol per array item, so row positions match array indices.
		idolList = new ArrayList<Idol>();
		for (int i = 0; i < idol_list.length; i++) {
			Idol idol = new Idol(idol_list[i]);
			idolList.add(idol);
		}
		idolLvAdapter = new IdolLvAdapter(this, R.layout.lv_idol_item,
				idolList);
		lv_idol.setAdapter(idolLvAdapter);
	}

	@Click({R.id.ib_back,R.id.ib_save})
	void click(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.ib_save:
			// Each marked name is appended after the typed text with a leading space. For example,
			// typed "A" with "B" marked gives "A B", and an empty field with "B" marked gives "
			// B".
			String idolStr = ViewUtils.getText(et_idol);
			for (int i = 0; i < idolList.size(); i++) {
				Idol idol = idolList.get(i);
				if (idol.isChoose()) {
					idolStr += (" " + idol.getName());
				}
			}
			// The check fails only when nothing was typed and nothing is marked. Whitespace-only
			// input is accepted, since isEmpty does not trim.
			if (StringUtils.isEmpty(idolStr)) {
				ToastUtils.showShort(R.string.please_or_choose_your_idol);
				return;
			}
			Intent data = new Intent();
			data.putExtra("idol", idolStr);
			// The caller must match result code 27 to read the idol extra.
			setResult(27, data);
			finish();
			break;
		default:
			break;
		}
	}

	@ItemClick(R.id.lv_idol)
	void itemClick(int position) {
		Idol idol = idolList.get(position);
		// The mark is stored on the Idol in idolList, which is what the save loop reads.
		idol.setIsChoose(!idol.isChoose());
		idolLvAdapter.notifyDataSetChanged();
	}
}
