/*
 * Lists the current user's teams from the server so one can be picked for a recruitment, a match,
 * or a view of the user's own teams, depending on the type extra. init sets the title, wires up
 * pull-to-refresh, and triggers an automatic refresh shortly afterwards. Each refresh clears
 * teamList and requests again, and the response refills the same list the adapter reads. A user
 * with no teams is sent to create one. Tapping a row returns the team's id and name, plus type,
 * with result code 2.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.RecruitmentTeamLVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Team;
import cn.britenor.android.sportx.result.TeamListResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_choose_recruitment_team)
public class ChooseRecruitmentTeamActivity extends BaseActivity{

	@ViewById
	TextView tv_title;
	@ViewById
	ListView lv_team;
	@ViewById
	PtrClassicFrameLayout rcfl_team;
	/**
	 * 1 means recruitment, 2 match, and 3 the user's own teams; any other value leaves the title
	 * as the layout sets it. The value is also sent back in the result.
	 */
	@Extra
	int  type = 1;
	
	private boolean flag = false;
	private ArrayList<Team> teamList;
	private RecruitmentTeamLVAdapter mRecruitmentTeamLVAdapter = null;
	
	@AfterViews
	void init(){
		teamList = new ArrayList<>();
		
		switch (type) {
		case 1:
			ViewUtils.setText(tv_title, R.string.publish_recruitment_team);
			break;
		case 2:
			ViewUtils.setText(tv_title, R.string.publish_match_team);
			break;
		case 3:
			ViewUtils.setText(tv_title, "我的队伍");
			break;
			
		}
		
		// Lets the refresh header track its last update time against this activity.
		rcfl_team.setLastUpdateTimeRelateObject(this);
		rcfl_team.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refresh();
			}

			@Override
			 public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	            // A pull starts a refresh only when the list is scrolled to its top.
	            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			 } 
		});
		// These settings control how hard the pull feels and how far the header must be dragged
		// before a release refreshes (1.2 times the header's height).
		rcfl_team.setResistance(1.7f);
		rcfl_team.setRatioOfHeaderHeightToRefresh(1.2f);
		// After 100 ms, autoRefresh goes through onRefreshBegin and so calls refresh, which loads
		// the first page of data.
		rcfl_team.postDelayed(new Runnable() {
			@Override
			public void run() {
				 //刷新框架自动下拉刷新数据
				rcfl_team.autoRefresh();
			}
		}, 100);
	}
	
	@Click({R.id.ib_back})
	void click(View btn){
		switch (btn.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 刷新数据
	 */
	private void refresh(){
		// The list is cleared before each request because onSuccess appends to it; without this,
		// every pull would duplicate all teams.
		teamList.clear();
		getData();
	}
	
	public void getData(){
		String url = Urls.SERVER + "/api/sportteam/getMyTeam";
		RequestParams params = ParamUtils.getParams();
		params.put("token", PreUtils.getUser(ChooseRecruitmentTeamActivity.this).getToken());
		HttpRequst.post(ChooseRecruitmentTeamActivity.this, url, params,
				new HttpResponHandler() {
					public void onStart() {
						super.onStart();
						flag = false;
					};

					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						TeamListResult teamResult = JSONUtils.getGson().fromJson(responseString,TeamListResult.class);
						// Code 0 means success, 40001 leads to showExit, and any other code shows
						// the server's message as a toast.
						if (teamResult.getCode() == 0) {
							flag = true;
							teamList.addAll(teamResult.getData());
							// With no teams, the user sees a toast and the team creation screen
							// opens with request code 1, while the adapter is still attached over
							// the empty list.
							if(teamList.size()==0){
								ToastUtils.showShort("暂无队伍，请先创建队伍！");
								CreateTeamActivity_.intent(ChooseRecruitmentTeamActivity.this).startForResult(1);
							}
							// The adapter is built once over teamList; later refreshes only notify
							// it, because the list object stays the same.
							if(mRecruitmentTeamLVAdapter==null){
								mRecruitmentTeamLVAdapter = new RecruitmentTeamLVAdapter(ChooseRecruitmentTeamActivity.this,R.layout.lv_recruitment_team_item,teamList);
								lv_team.setAdapter(mRecruitmentTeamLVAdapter);
							}else{
								mRecruitmentTeamLVAdapter.notifyDataSetChanged();
							}
								
						} else if(teamResult.getCode() == 40001){
							showExit();
						}else {
							ToastUtils.showShort(teamResult.getMsg());
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							java.lang.Throwable throwable) {
						MyApplication.printError(throwable);
					};
					
					public void onFinish() {
						super.onFinish();
						// Ends the refresh header's loading state once the request is done.
						rcfl_team.refreshComplete();
					};
				});
	}
	
	@ItemClick(R.id.lv_team)
	void itemClick(int position){
		Team team = teamList.get(position);
		Intent data = new Intent();
		data.putExtra("teamId",team.getTeamId());
		data.putExtra("teamName",team.getTeamName());
		data.putExtra("type",type);
		// The caller receives result code 2 with the extras teamId, teamName and type.
		setResult(2,data);
		finish();
	}
}
