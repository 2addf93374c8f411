/*
 * Lists the match_hierarchy string array and returns the tapped entry's text and a 1-based number
 * to the caller under result code 13.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.ActivityTypeLvAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 选择赛事类型
 */
@EActivity(R.layout.activity_activity_type)
public class ChooseMatchHierarchyActivity extends BaseActivity {
	@ViewById
	ListView lv_type;
	
	@StringArrayRes
	String[] match_hierarchy;
	
	private ActivityTypeLvAdapter mActivityTypeLvAdapter = null;
	
	private List<String> typeList = null;
	
	@AfterViews
	void init() {
		// Copied in resource order, so a list position is also the array index.
		typeList = new ArrayList<String>();
		for(int i=0;i<match_hierarchy.length;i++){
			typeList.add(match_hierarchy[i]);
		}
		mActivityTypeLvAdapter = new ActivityTypeLvAdapter(this, R.layout.lv_activity_type_item, typeList);
		lv_type.setAdapter(mActivityTypeLvAdapter);
	}
	
	@Click(R.id.ib_back)
	void click(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	/**
	 * Closes the screen on the first tap; there is no save step.
	 */
	@ItemClick(R.id.lv_type)
	void itemClick(int position) {
		Intent intent = new Intent();
		// typeStr carries the label shown in that row.
		intent.putExtra("typeStr", typeList.get(position));
		// type is 1-based: the first row returns 1, the third returns 3.
		intent.putExtra("type", position+1);
		setResult(13, intent);
		finish();
	}
}
