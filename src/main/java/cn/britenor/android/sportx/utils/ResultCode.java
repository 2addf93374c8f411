/*
 * Holds int codes that screens pass as request codes, result codes and type flags, grouped by
 * feature. Values are not unique across groups: TEAM_TYPE equals RESULT_TEAM, LEAGUE_TYPE equals
 * RESULT_SPORTX_TYPE and MATCH_TYPE equals REQUEST_CODE. A code is therefore only meaningful
 * together with the place where it is checked.
 */
package cn.britenor.android.sportx.utils;

/**
 * 请求码
 */
public class ResultCode {
    //--------------通用--------------
    public static final int REQUEST_CODE = 0x01; //请求码
    public static final int RESULT_TEAM = 0x02; //组队广告页tab切换
    public static final int RESULT_SPORTX_TYPE = 0x03; //队员为自己spotx类型返回码
    public static final int RESULT_LOAD_DATA = 0x05; //加载数据
    public static final int RESULT_SHOW_PROGRESS = 0x06; //显示dialog
    public static final int RESULT_DISMISS_PROGRESS = 0x07; //销毁dialog
    public static final int RESULT_SET_DATA = 0x08; //刷新数据
    /**
     * Written in decimal, far outside the hexadecimal run of the other codes, so it cannot collide
     * with them.
     */
    public static final int DELETE_PIC = 10001; //删除图片后返回的码
    public static final int RESULT_TAKE_PHOTH = 0x09; //拍照
    public static final int RESULT_FIX_PHOTO = 0x0A; //修图

    //--------------我要约球--------------
    public static final int RESULT_TYPE_COACH = 0x0B; //教练
    public static final int RESULT_TYPE_CAPTAIN = 0x0C; //队长
    public static final int RESULT_INFO_TYPE = 0x0D; //球队信息选择队员类型
    public static final int RESULT_INFO_ADDRESS = 0x0E; //返回地址
    /**
     * The five codes from 0x0F to 0x13 carry no description and continue the sequence without
     * gaps.
     */
    public static final int RESULT_MSG_AUTH_CANCEL = 0x0F;
    public static final int RESULT_MSG_AUTH_ERROR = 0x10;
    public static final int RESULT_MSG_AUTH_COMPLETE = 0x11;
    public static final int RESULT_MSG_AUTH_SHOW_MESSAGE = 0x12;
    public static final int RESULT_LOGIN_EXIT = 0x13;
    public static final int RESULT_CHOOSE_SPORT = 0x14; //选择球种
    public static final int RESULT_REFRESH_YUE = 0x15; //刷新约球
    public static final int RESULT_INFO_COACH = 0x16; //教练约战
    public static final int RESULT_INFO_CAPTAIN = 0x17; //队长约战

    //--------------人员信息--------------
    public static final int RESULT_PERSON_INFO_HOBBY = 0x19; //爱好
    public static final int RESULT_PERSON_INFO_ROLE = 0x1A; //角色
    public static final int RESULT_PERSON_INFO_IDOL = 0x1B; //经历
    public static final int RESULT_PERSON_INFO_TROOPS = 0x1C; //军队信息
    public static final int RESULT_PERSON_INFO_HEIGHT = 0x1E; //身高
    public static final int RESULT_PERSON_INFO_WEIGHT = 0x1F; //体重
    public static final int RESULT_PERSON_INFO_AVATAR = 0x20; //头像

    //--------------我要约场地--------------
    public static final int RESULT_INFO_PIC = 0x22; //照片删除
    public static final int RESULT_MATCH_PLACE_TYPE = 0x23; //选择场地类型
    //--------------人员信息--------------
    public static final int RESULT_PERSON_INFO_SLOGAN = 0x24; //人员签名
    /**
     * By value, 0x1D sits between RESULT_PERSON_INFO_TROOPS and RESULT_PERSON_INFO_HEIGHT,
     * although it is declared here.
     */
    public static final int RESULT_ADDRESS = 0x1D;

    //--------------俱乐部--------------
    public static final int RESULT_CLUB_HUIZHANG = 0x25; //选择俱乐部回长
    //--------------发现--------------
    public static final int RESULT_REFRESH_DISCOVER = 0x26; //刷新发现
    public static final int RESULT_DISCOVER_CONDITIOIN = 0x27; //返回发现搜索条件
    public static final int RESULT_DISCOVER_ADDRESS = 0x28; //返回发现地址
    public static final int RESULT_MVP_PLAYER = 0x29; //返回mvp球员

    //--------------比赛列表中筛选条件选择--------------
    public static final int REFRESH_MATCH_DETAIL = 0x2A; //刷新
    public static final int DYNAMIC_TEAM = 0x2B; //动态球队
    public static final int DEL_LEAGUE = 0x2C; //删除联赛成功
    public static final int DEL_TEAM = 0x2D; //删除球队成功
    public static final int DEL_CLUB = 0x2E; //删除俱乐部成功
    public static final int DEL_MATCH = 0x2F; //删除比赛成功
    public static final int SYSTEM_READ_STATUS = 0x30; //设置系统消息已读状态
    public static final int SYSTEM_DELETE = 0x31; //删除系统消息
    public static final int MODIFY_LEAGUE = 0x32; //修改联赛
    public static final int REFRESH_MATCH = 0x33; //修改联赛成功
    public static final int LEAGUE_TEAM_ONE = 0x34; //修改联赛球队一
    public static final int LEAGUE_TEAM_TWO = 0x35; //修改联赛球队二
    public static final int COMMET_PUBLISH =  0x36; //发布评论成功
    public static final int TEAM_MEMBER = 0x37; //邀请成员
    public static final int DISTANCE_TYPE = 0x38; //距离条件
    public static final int STATE_TYPE = 0x39; //状态条件
    public static final int DATE_TYPE = 0x3A; //日期条件
    public static final int DELETE_FRIEND = 0x3B; //删除好友

    /**
     * Codes from 0x2A to 0x3F run without gaps across the deletion, message, league and filter
     * codes.
     */
    public static final int MATCH_SEARTCH = 0x3C; //比赛列表页面赛事信息点击搜索按钮；

    public static final int START_MEMBERS = 0x3D; //发起比赛点击主力队员
    public static final int START_TEAMS = 0x3E; //发起比赛点击选择球队
    public static final int START_BEST_TEAMS = 0x3F; //发起比赛点击选择最佳球员

    /**
     * 0x18 fills the gap between RESULT_INFO_CAPTAIN (0x17) and RESULT_PERSON_INFO_HOBBY (0x19).
     */
    public static final int REFRESH = 0x18; //刷新约球数据
    public static final int PIC_DETAIL = 0x42; //图片详情

    public static final int EDIT_PERSON_INFO = 0x43; //普通成员修改信息，俱乐部编辑成员修改信息

    /**
     * 0x40 continues from START_BEST_TEAMS (0x3F); MODIFY_BAK_NAME, PIC_DETAIL, EDIT_PERSON_INFO
     * and SYSTEMINFO_DETAIL take 0x41 to 0x44.
     */
    public static final int MATCH_PLACE= 0x40; //球馆的位置编辑


    /**
     * These four type flags reuse the values 0x00 to 0x03, so they overlap the general codes
     * above; CLUB_TYPE is the only constant with value 0.
     */
    public static final int TEAM_TYPE = 0x02; //球队
    public static final int CLUB_TYPE = 0x00; //俱乐部
    public static final int LEAGUE_TYPE = 0x03; //联赛

    public static final int MATCH_TYPE = 0x01; //比赛

    public static final int MODIFY_BAK_NAME = 0x41;//联赛球队修改备注

    /**
     * Highest value in the hexadecimal run; 0x04 and 0x21 are the only unused values below it.
     */
    public static final int SYSTEMINFO_DETAIL = 0x44;//消息详情

}
