/*
 * Shows the height_list string array in a list, opens it positioned at index 60, and returns the
 * tapped string to the caller under result code 30.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.HeightLvAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_choose_height)
public class ChooseHeightActivity extends BaseActivity {
	@ViewById
	ListView lv_height;
	
	@StringArrayRes
	String[] height_list;
	
	private HeightLvAdapter hobbyAdapter = null;
	private List<String> heightList = null;
	@AfterViews
	void init() {
		heightList = new ArrayList<String>();
		// Entries are copied in resource order, so a list position equals its array index.
		for(int i=0;i < height_list.length;i++){
			heightList.add(height_list[i]);
		}
		hobbyAdapter = new HeightLvAdapter(this, R.layout.lv_height_item, heightList);
		lv_height.setAdapter(hobbyAdapter);
		// Called after setAdapter so there are rows to position; it moves the list so that index
		// 60 is at the top of the view.
		lv_height.setSelection(60);

	}
	@Click(R.id.ib_back)
	void click(View view){
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	@ItemClick(R.id.lv_height)
	void itemClick(int position){
		Intent data = new Intent();
		// The row's string itself, not its index, is returned in the height extra.
		data.putExtra("height", heightList.get(position));
		setResult(30, data);
		finish();
	}
}
