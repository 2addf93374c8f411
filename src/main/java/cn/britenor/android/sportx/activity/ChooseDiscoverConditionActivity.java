/*
 * Asks the server for the clubs and leagues of the current user, lists them, and hands the tapped
 * entry back to the caller. getData() runs once from init(). Its handler fills
 * discoverConditionList and sets flag, and onFinish attaches the adapter only when flag is true. A
 * tap closes the screen with result code 39, carrying the entry's name, type and id.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.DiscoverConditionLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Discovercondition;
import cn.britenor.android.sportx.result.DiscoverConditionResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_choose_discover_condition)
public class ChooseDiscoverConditionActivity extends BaseActivity {
	@ViewById
	ListView lv_type;
	
	private DiscoverConditionLvAdapter mDiscoverConditionLvAdapter = null;
	
	private List<Discovercondition> discoverConditionList = null;
	
	/**
	 * True only after a code-0 response with non-null data; it is reset in onStart and read in
	 * onFinish.
	 */
	private boolean flag = false;
	
	@AfterViews
	void init() {
		// The list must exist before getData() because onSuccess appends to it.
		discoverConditionList = new ArrayList<Discovercondition>();
		getData();	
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
	 * 获取个人参加社团和联赛
	 */
	private void getData() {
		String url = Urls.SERVER + "/api/user/getMyClubAndLengue";
		RequestParams params = ParamUtils.getParams();
		// Apart from whatever ParamUtils.getParams() supplies, the stored user's token is the only
		// parameter sent.
		params.put("token", PreUtils.getUser(this).getToken());
		HttpRequst.post(this, url, params, new HttpResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = false;
				ProgressDialogUtils.showProgress(ChooseDiscoverConditionActivity.this,"正在加载数据");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseBody) {
				try{
					DiscoverConditionResult discoverConditionResult = JSONUtils.getGson().fromJson(responseBody,DiscoverConditionResult.class);
					if(discoverConditionResult.getCode()==0){
						// A code-0 response with null data leaves flag false, so no adapter is
						// built and the screen stays empty.
						if (discoverConditionResult.getData() != null) {
							flag = true;
							discoverConditionList.addAll(discoverConditionResult.getData());
						}
					}else{
						// 40001 goes to showExit() from the base activity; any other nonzero code
						// shows the server's msg as a toast.
						if(discoverConditionResult.getCode() == 40001){
	                		showExit();
	                	}else{
	                		ToastUtils.showShort(discoverConditionResult.getMsg());
	                	}
					}
				}catch(Exception e){
					// A parse failure is only printed; flag stays false and no adapter is set.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable error) {
				MyApplication.printError(error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				ProgressDialogUtils.dismissProgress();
				// Runs after both success and failure. The adapter is built only when the load
				// succeeded, and always after the progress dialog is gone.
				if(flag){
					mDiscoverConditionLvAdapter = new DiscoverConditionLvAdapter(ChooseDiscoverConditionActivity.this, R.layout.lv_discover_condition_item, discoverConditionList);
					lv_type.setAdapter(mDiscoverConditionLvAdapter);
				}
			}
		});
	}
	
	@ItemClick(R.id.lv_type)
	void itemClick(int position) {
		// position indexes discoverConditionList directly, which lines up with the rows because
		// the adapter was built on this same list.
		Discovercondition discovercondition = discoverConditionList.get(position);
		Intent intent = new Intent();
		// After matching result code 39, the caller reads the condition, fromType and fromid
		// extras.
		intent.putExtra("condition", discovercondition.getName());
		intent.putExtra("fromType", discovercondition.getType());
		intent.putExtra("fromid", discovercondition.getId());
		setResult(39, intent);
		finish();
	}
}
