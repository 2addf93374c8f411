/*
 * Shows a list of match venue types fetched from the server and hands the tapped one back to the
 * caller. init creates an empty list and starts the request. The response handler fills that list
 * and sets flag, and onFinish attaches the adapter only when flag is true, so a rejected or
 * unparsable response leaves the list view empty. Tapping a row returns its type name and id with
 * result code 35 and closes the screen.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.MatchPlaceTypeLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.MatchPlaceType;
import cn.britenor.android.sportx.result.MatchPlaceTypeResult;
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

@EActivity(R.layout.activity_choose_match_place_type)
public class ChooseMatchPlaceTypeActivity extends BaseActivity{

	@ViewById
	ListView lv_type;
	
	private MatchPlaceTypeLvAdapter mMatchPlaceTypeLvAdapter = null;
	private List<MatchPlaceType> typeList = null;
	/**
	 * True only after a response with code 0 and non-null data has been added to typeList;
	 * onFinish reads it to decide whether to build the adapter.
	 */
	private boolean flag = false;
	
	@AfterViews
	void init(){
		// Must exist before getData runs, because the response handler appends into this list
		// rather than replacing it.
		typeList = new ArrayList<>();
		getData();
	}

	@Click({R.id.ib_back})
	void click(View btn){
		switch (btn.getId()) {
			case R.id.ib_back:
				finish();
				break;
		}
	}
	
	/**
	 * 获得数据
	 */
	private void getData(){
		String url = Urls.SERVER + "/api/sportgame/gamePlaceTypeList";
		RequestParams params = ParamUtils.getParams();
		// The stored user's token is sent with the request to identify the caller.
		params.put("token", PreUtils.getUser(ChooseMatchPlaceTypeActivity.this).getToken());
		HttpRequst.post(
				ChooseMatchPlaceTypeActivity.this,
				url, 
				params, 
				new HttpResponHandler(){
					public void onStart() {
						super.onStart();
						// Cleared at the start of each request so that only this response can make
						// onFinish show the list.
						flag = false;
						ProgressDialogUtils.showProgress(ChooseMatchPlaceTypeActivity.this, "正在加载数据");
					}
					
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							MatchPlaceTypeResult mMatchPlaceTypeResult = JSONUtils.getGson().fromJson(responseString,MatchPlaceTypeResult.class);
							// Code 0 means success, 40001 leads to showExit, and any other code
							// shows the server's message as a toast.
							if(mMatchPlaceTypeResult.getCode() == 0){
								if(mMatchPlaceTypeResult.getData() != null){
									flag = true;
									typeList.addAll(mMatchPlaceTypeResult.getData());
								}
							}else if(mMatchPlaceTypeResult.getCode() == 40001){
								showExit();
							}else{
								ToastUtils.showShort( mMatchPlaceTypeResult.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					};
					
					public void onFailure(int statusCode, Header[] headers, java.lang.String responseString, java.lang.Throwable throwable) {
						MyApplication.printError(throwable);
					};
					
					public void onFinish() {
						super.onFinish();
						ProgressDialogUtils.dismissProgress();
						// The adapter is built here, after the progress dialog is dismissed, and
						// only when onSuccess accepted data.
						if(flag){
							mMatchPlaceTypeLvAdapter = new MatchPlaceTypeLvAdapter(ChooseMatchPlaceTypeActivity.this, R.layout.lv_team_type_item, typeList);
							lv_type.setAdapter(mMatchPlaceTypeLvAdapter);
						}
					};
				});
	}
	
	@ItemClick(R.id.lv_type)
	void itemClick(int position){
		// The position indexes typeList directly because the adapter is built over that same list.
		MatchPlaceType mMatchPlaceType = typeList.get(position);
		Intent data = new Intent();
		data.putExtra("type",mMatchPlaceType.getPlaceType());
		data.putExtra("typeId",mMatchPlaceType.getPlaceTypeId());
		// The caller receives result code 35 with the extras "type" and "typeId".
		setResult(35, data);
		finish();
	}
}
