/*
 * Offers a fixed list of recruitment names from the recruitment_name string array, or a name typed
 * by hand, and returns the choice with result code 13. A tapped row sends both the text and a
 * 1-based index as "type". A typed name sends only "typeStr", so the two cases differ by whether
 * the "type" extra is present.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.ActivityTypeLvAdapter;
import cn.britenor.android.sportx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * @function 选择招募名称Activty
 * 
 * 
 */
@EActivity(R.layout.activity_activity_type)
public class ChooseRecruitmentNameActivity extends BaseActivity {

	@ViewById
	ListView lv_type;
	@ViewById
	EditText et_name;
	@StringArrayRes
	String[] recruitment_name;

	private ActivityTypeLvAdapter mActivityTypeLvAdapter = null;
	private List<String> typeList = null;
	private String nameStr = "";

	@AfterViews
	void init() {
		typeList = new ArrayList<String>();
		// The array is copied in resource order, so each list position matches its array index.
		for (int i = 0; i < recruitment_name.length; i++) {
			typeList.add(recruitment_name[i]);
		}
		mActivityTypeLvAdapter = new ActivityTypeLvAdapter(this,
				R.layout.lv_recruitment_name_item, typeList);
		lv_type.setAdapter(mActivityTypeLvAdapter);
	}

	@Click({ R.id.ib_back, R.id.tv_ok })
	void click(View btn) {
		switch (btn.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_ok:
			if (isCheck()) {
				Intent data = new Intent();
				data.putExtra("typeStr", nameStr);
				setResult(13, data);
				finish();
			}
			break;
		}
	}

	/**
	 * 判断内容是否符合格式
	 * 
	 * @return
	 */
	private boolean isCheck() {

		// The text is stored in nameStr so click can send it once the check passes; an empty field
		// is refused with a toast, but whitespace alone passes.
		nameStr = et_name.getText().toString();
		if (nameStr.equals("")) {
			ToastUtils.showShort("请输入招募名称");
			return false;
		}
		return true;
	}

	@ItemClick(R.id.lv_type)
	void itemClick(int position) {
		Intent data = new Intent();
		data.putExtra("typeStr", typeList.get(position));
		// The index is 1-based, so the first array entry is sent as type 1.
		data.putExtra("type", position + 1);
		setResult(13, data);
		finish();
	}
}
