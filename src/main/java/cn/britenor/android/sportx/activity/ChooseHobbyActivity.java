/*
 * Lets the user type hobbies and mark preset ones from the hobby_list array, then returns them as
 * one string. A tap toggles a Hobby's mark and refreshes the adapter. Save joins the typed text
 * with every marked name and returns the result under result code 25.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.HobbyLvAdapter;
import cn.britenor.android.sportx.entity.Hobby;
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

@EActivity(R.layout.activity_choose_hobby)
public class ChooseHobbyActivity extends BaseActivity {
	@ViewById
	EditText et_hobby;
	@ViewById
	ListView lv_hobby;
	
	@StringArrayRes
	String[] hobby_list;
	
	private HobbyLvAdapter hobbyAdapter = null;
	private List<Hobby> hobbyList = null;
	@AfterViews
	void init() {
		// One Hobby per array entry, in resource order, so a list position is also the array
		// index.
		hobbyList = new ArrayList<Hobby>();
		for(int i=0;i < hobby_list.length;i++){
			Hobby hobby = new Hobby(hobby_list[i]);
			hobbyList.add(hobby);
		}
		hobbyAdapter = new HobbyLvAdapter(this, R.layout.lv_hobby_item, hobbyList);
		lv_hobby.setAdapter(hobbyAdapter);
	}
	@Click({R.id.ib_back,R.id.ib_save})
	void click(View view){
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_save:
			// The typed text comes first and each marked name is added with a leading space. For
			// example, typed "swim" with "run" and "ball" marked gives "swim run ball", and
			// nothing typed with "run" marked gives " run".
			String hobbyStr = ViewUtils.getText(et_hobby);
			for(int i = 0;i <hobbyList.size();i++){
				Hobby h =hobbyList.get(i);
				if(h.isChoose()){
					hobbyStr +=( " "+h.getName());
				}
			}
			// Only empty typed text with no marked rows is refused. Whitespace-only text passes,
			// because isEmpty does not trim.
			if(StringUtils.isEmpty(hobbyStr)){
				ToastUtils.showShort(R.string.please_or_choose_your_hobby);
				return;
			}
			Intent data =new Intent();
			data.putExtra("hobby", hobbyStr);
			setResult(25, data);
			finish();
			break;
			default:break;
		}
	}
	
	@ItemClick(R.id.lv_hobby)
	void itemClick(int position){
		Hobby hobby = hobbyList.get(position);
		// Marks live on the Hobby objects themselves, and the save loop reads them back from
		// hobbyList.
		hobby.setIsChoose(!hobby.isChoose());
		hobbyAdapter.notifyDataSetChanged();
	}
}
