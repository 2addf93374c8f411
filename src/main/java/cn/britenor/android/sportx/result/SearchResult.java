package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Search;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 搜索的结果集
 */
public class SearchResult extends BaseResult<List<Search>> {
}
