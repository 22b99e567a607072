/*
 * Loads a child's daily report through DailyReportClient as rx Observables and turns some of the
 * responses into lists of DailyItem for display. Each DailyItem is tagged with a numeric type and
 * the kidId held at that moment. Summary responses become one item per entry. Detail responses
 * fill the template list from getItems(), whose items are shared through cachedList, and sections
 * without data are dropped. Voice query records are sorted newest first and grouped by calendar
 * day under a header item, and each record gets a PointType that marks its place in its day. Every
 * request reads kidId when it is built, so setKidId must come first.
 */
package app.core;

import android.app.Application;
import android.util.Log;

import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.view.PointType;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import rx.Observable;

public class DailyViewModel extends BaseViewModel {

    /**
     * Working buffer for the voice items of the day being grouped. It is a field, so its contents
     * carry from one loop step to the next; buildVoiceItems empties it at each flush.
     */
    public ArrayList<DailyItem> timestampGroup = new ArrayList<>();
    /**
     * Null until the first getItems call. After that, buildDetailItems writes response data into
     * these same item objects.
     */
    public List<DailyItem> cachedList;
    /**
     * Sent with most requests and copied into every item built here. It is null until setKidId is
     * called.
     */
    public String kidId;

    public DailyViewModel(Application application) {
        super(application);
    }

    /**
     * Builds one type 12 item per summary entry. A null response, a missing summary or an empty
     * list yields an empty list.
     */
    private List buildSummaryItems(NezhaGrowthPlanProto.GrowthPlanResp resp) {
        // logLong calls msg.length(), so a null response is logged as the text "null" instead.
        logLong("DailyViewModel", resp == null ? "null" : resp.toString());
        List<DailyItem> items = new ArrayList<>();
        if (resp != null && resp.getSummary() != null) {
            List<NezhaGrowthPlanProto.SummaryData> summaryDatas = resp.getSummary().getDataListList();
            if (summaryDatas != null && summaryDatas.size() > 0) {
                for (NezhaGrowthPlanProto.SummaryData summaryData : summaryDatas) {
                    DailyItem summaryItem = new DailyItem();
                    summaryItem.type = 12;
                    summaryItem.data = summaryData;
                    summaryItem.kidId = kidId;
                    items.add(summaryItem);
                }
            }
        }
        return items;
    }

    /**
     * Fills the template items from getItems(), so the assignments stay in cachedList; removals
     * apply to a copy of the list. Indices 1..6 are trajectory, motion, calls, chat, photos and queries,
     * which requires ItemTypes.types to have at least 7 entries in that order.
     */
    private List buildDetailItems(NezhaGrowthPlanProto.GrowthPlanResp resp) {
        logLong("DailyViewModel", resp == null ? "null" : resp.toString());
        List<DailyItem> items = new ArrayList<>(getItems());
        // When the response or its detail is null, the whole template list is returned unchanged.
        if (resp != null && resp.getDetail() != null) {
            NezhaGrowthPlanProto.DetailData detail = resp.getDetail();
            // Items are collected here and removed only after all six checks. Removing them one at
            // a time would shift the later indices 2..6 onto the wrong items.
            List<DailyItem> toRemove = new ArrayList<>();
            if (detail.getTrajectory() != null
                    && detail.getTrajectory().getPointCount() > 0) {
                items.get(1).data
                        = detail.getTrajectory();
            } else {
                toRemove.add(items.get(1));
            }
            if (detail.getMotion() != null
                    && detail.getMotion().getTotalSteps() > 0) {
                items.get(2).data
                        = detail.getMotion();
            } else {
                toRemove.add(items.get(2));
            }

            // The call section is kept if it has either block details or call details.
            if (detail.getCallRecord() != null
                    && (detail.getCallRecord().getBlockDetailCount() > 0
                    || detail.getCallRecord().getCallDetailCount() > 0)) {
                items.get(3).data
                        = detail.getCallRecord();
            } else {
                toRemove.add(items.get(3));
            }

            if (detail.getChatRecord() != null
                    && detail.getChatRecord().getChatDetailCount() > 0) {
                items.get(4).data
                        = detail.getChatRecord();
            } else {
                toRemove.add(items.get(4));
            }
            if (detail.getPhotoUrlsList() != null
                    && detail.getPhotoUrlsList().size() > 0) {
                items.get(5).data
                        = detail.getPhotoUrlsList();
            } else {
                toRemove.add(items.get(5));
            }

            if (detail.getQueryDetail() != null && detail.getQueryDetail().getDomainDetailCount() > 0) {
                items.get(6).data = detail.getQueryDetail();
            } else {
                toRemove.add(items.get(6));
            }
            // Index 0 and any index past 6 are never put in toRemove, so they always remain.
            items.removeAll(toRemove);
        }
        return items;
    }

    /**
     * Output example, with records A, B and C from today and D from yesterday: header Today, A
     * FIRST, B MEDIUM, C LAST, header Yesterday, D ONLYONE.
     */
    private List buildVoiceItems(NezhaKidsProto.KidsResp result) {
        // Copied so it can be sorted; the response's own list is not reordered.
        List<NezhaKidsProto.QueryData> queryDataList = new ArrayList<>(result.getQueryDataResp().getQueryDataList());

        // Orders newest first using only the sign of the long difference. Casting the difference
        // to int could overflow on large gaps.
        Collections.sort(queryDataList, (o1, o2) -> {
            long margin = o2.getTimestamp() - o1.getTimestamp();
            if (margin > 0) {
                return 1;
            }
            if (margin == 0) {
                return 0;
            }
            return -1;
        });

        LogUtil.d("DailyViewModel", "getVoiceDateList" + result + "queryDataList=" + queryDataList);

        List<DailyItem> items = new ArrayList<>();
        if (queryDataList.size() > 0) {
            // Starts as a value that no formatted date equals, so the first record always opens a
            // day.
            String lastDate = "";
            for (int i = 0; i < queryDataList.size(); i++) {
                long timestamp = queryDataList.get(i).getTimestamp();
                // Days are keyed by year, month and day, so the same date in another year is
                // another group; the header shows month and day only.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
                // This item is used only when the record opens a new day. In the same-day branch
                // the record already joined the group one step earlier as the "next" record, so
                // this object is discarded.
                DailyItem voiceItem = new DailyItem();
                NezhaKidsProto.QueryData queryData = queryDataList.get(i);
                voiceItem.type = 16;
                voiceItem.kidId = kidId;
                voiceItem.data = queryData;


                if (!lastDate.equals(currentDate)) {
                    //lastDate不相同，说明第一次进入此处判断，即为一天的最后一条数据
                    LogUtil.d("DailyViewModel", "该条数据与上一条数据的时间戳不是同一天");
                    DailyItem dailyItem = new DailyItem();
                    dailyItem.type = 17;
                    dailyItem.kidId = kidId;
                    // The header label is Today, Yesterday or a month and day from formatDate.
                    if (isToday(timestamp)) {
                        dailyItem.data = getApplication().getResources().getString(ResStrings.TODAY);
                    } else if (isYesterday(timestamp)) {
                        dailyItem.data = getApplication().getResources().getString(ResStrings.YESTERDAY);
                    } else {
                        dailyItem.data = formatDate(timestamp);
                    }
                    items.add(dailyItem);
                    // Opens the day's group with the current record.
                    timestampGroup.add(voiceItem);
                    //判断下一条数据是否与当前数据是同一天，如果是，添加进这个时间戳集合
                    if (queryDataList.size() > (i + 1) && isSameDay(queryDataList.get(i + 1).getTimestamp(), currentDate)) {
                        LogUtil.d("DailyViewModel", "下一个数据的时间戳和当前数据的相等");
                        // Records enter the group one step ahead, as the next record of the
                        // current one. The loop can then see whether the day continues without
                        // looking back.
                        NezhaKidsProto.QueryData nextQueryData = queryDataList.get(i + 1);
                        timestampGroup.add(createVoiceItem(nextQueryData));
                    } else {
                        LogUtil.d("DailyViewModel", "下一个数据的时间戳和当前数据的不等");
                    }
                    //如果timestampGroup数组中有且只有一条数据，则最后一条就是第一条，要给它设置一个pointType：ONLYONE
                    if (timestampGroup.size() == 1) {
                        // A day with exactly one record is flushed at once as ONLYONE. A longer
                        // day stays in the group until its last record.
                        DailyItem lastDailyItem = timestampGroup.iterator().next();
                        lastDailyItem.pointType = PointType.ONLYONE;
                        items.add(lastDailyItem);
                        LogUtil.d("DailyViewModel", "时间戳分组集合的数据只有1条");
                        timestampGroup.clear();
                        LogUtil.d("DailyViewModel", "清空时间戳分组集合的数据");
                    }
                    // Later records from the same day now take the else branch.
                    lastDate = currentDate;
                } else {
                    //lastDate相同，说明不是第一次进入此处判断，为中间的这些点
                    if (queryDataList.size() > (i + 1) && isSameDay(queryDataList.get(i + 1).getTimestamp(), lastDate)) {
                        //下一个数据的时间戳和上一条的是一样的，则把下一条的数据存入临时数组
                        LogUtil.d("DailyViewModel", "下一个数据的时间戳和当前的相等");
                        NezhaKidsProto.QueryData nextQueryData = queryDataList.get(i + 1);
                        timestampGroup.add(createVoiceItem(nextQueryData));
                    } else {
                        //给时间戳段分组的第一个、中间和最后一个元素设置标记点
                        LogUtil.d("DailyViewModel", "下一个数据的时间戳和当前的不等");
                        //取出一组时间戳数据，遍历修改标好切换的点
                        Iterator<DailyItem> it = timestampGroup.iterator();
                        // Counts from 1. A group of two gets FIRST and LAST; a group of three gets
                        // FIRST, MEDIUM and LAST.
                        int index = 0;
                        while (it.hasNext()) {
                            DailyItem voiceItem2 = it.next();
                            index++;
                            //如果此为最后一个元素，则设置标识为最后一个元素，否则设置为第一个或中间的标识
                            if (it.hasNext()) {
                                if (index == 1) {
                                    voiceItem2.pointType = PointType.FIRST;
                                    LogUtil.d("DailyViewModel", "小分组的第一个元素");
                                } else {
                                    voiceItem2.pointType = PointType.MEDIUM;
                                    LogUtil.d("DailyViewModel", "小分组的中间一个元素");
                                }
                            } else {
                                LogUtil.d("DailyViewModel", "小分组的最后一个元素");
                                //取出时间戳相同组数据中的最后一个元素，设置其标记
                                voiceItem2.pointType = PointType.LAST;
                            }
                            items.add(voiceItem2);
                        }
                        // Emptied so the next day starts a fresh group.
                        timestampGroup.clear();
                    }
                    LogUtil.d("DailyViewModel", "相等执行一次，此时小组元素长度为：" + timestampGroup.size());
                }
            }
        }
        return items;
    }

    /**
     * Splits msg into chunks of 2000 characters. For a length of 4500, chunks [0,2000) and
     * [2000,4000) go to LogUtil.d under tags ending in 0 and 1, and the last chunk [4000,4500)
     * goes to Log.e under the plain tag.
     */
    public static void logLong(String tag, String msg) {
        int maxLogSize = 2000;
        // Stops after 100 chunks, so text beyond 200,000 characters is not logged.
        for (int i = 0, start = 0, end = maxLogSize; i < 100; i++) {
            if (msg.length() <= end) {
                Log.e(tag, msg.substring(start, msg.length()));
                break;
            }
            LogUtil.d(tag + i, msg.substring(start, end));
            start = end;
            end = end + maxLogSize;
        }
    }

    /**
     * Compares year-month-day strings, so the same date in another year does not count as today.
     */
    public final boolean isToday(long timestamp) {
        // Both strings use the device's default time zone, so the day boundary is local midnight.
        String nowData = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        if (nowData.equals(currentDate)) {
            return true;
        }
        return false;
    }

    /**
     * True only when timestamp is strictly between local midnight 24 hours ago and local midnight
     * today.
     */
    public boolean isYesterday(long timestamp) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then parsing drops the time of day, which gives local midnight today.
            Date startOfToday = format.parse(format.format(new Date()));
            // With midnight as T, the value T-1 is yesterday, while T and T-86400000 are not. The
            // 86,400,000 product fits in an int.
            return timestamp < startOfToday.getTime() && timestamp > startOfToday.getTime() - (24 * 3600 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns month and day with no year. Timestamp is a Date, so the formatter accepts it. If
     * formatting throws, the result is the empty string.
     */
    public final String formatDate(long timestamp) {
        Timestamp ts = new Timestamp(timestamp);
        DateFormat sdf = new SimpleDateFormat("MM月dd日");
        String temp = "";
        try {
            temp = sdf.format(ts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * currentDate must use the yyyy-MM-dd pattern, as the strings from buildVoiceItems do.
     */
    public final boolean isSameDay(long timestamp, String currentDate) {
        String te = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        if (!currentDate.equals(te)) {
            return false;
        }
        return true;
    }

    /**
     * Matches the items built inside the loop: type 16, the record, and the current kidId.
     */
    public final DailyItem createVoiceItem(NezhaKidsProto.QueryData queryData) {
        DailyItem voiceItem = new DailyItem();
        voiceItem.type = 16;
        voiceItem.data = queryData;
        voiceItem.kidId = kidId;
        return voiceItem;
    }

    /**
     * Passes the caller's request with the session user id. The response is not mapped.
     */
    public Observable<AppManagementProto.AppManagementResp> requestManagement(AppManagementProto.AppManagementReq req) {
        return DailyReportClient.getInstance().management(UserSession.getUserId(), req);
    }

    public Observable<AppManagementProto.AppFlowResp> requestFlow(AppManagementProto.AppFlowReq req) {
        return DailyReportClient.getInstance().flow(UserSession.getUserId(), req);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (cachedList != null) {
            cachedList.clear();
        }
    }

    /**
     * Built once, with one item per ItemTypes.types entry in that order. kidId is refreshed from
     * the current value on each call, so a later setKidId reaches these items.
     */
    public List<DailyItem> getItems() {
        // The template list is reused, and only kidId is refreshed on its items.
        if (cachedList != null) {
            for (DailyItem item : cachedList) {
                item.kidId = this.kidId;
            }
            return cachedList;
        }
        List<DailyItem> items = new ArrayList<>();
        // The list's length and order follow ItemTypes.types exactly.
        for (int i = 0; i < ItemTypes.types.length; i++) {
            DailyItem item = new DailyItem();
            item.kidId = this.kidId;
            item.type = ItemTypes.types[i];
            items.add(item);
        }
        cachedList = items;
        return items;
    }

    /**
     * The response is not mapped; the same holds for requestUsage.
     */
    public Observable<AppManagementProto.AppManagementResp> requestApps() {
        return DailyReportClient.getInstance().apps(UserSession.getUserId(), kidId);
    }

    public Observable<List<DailyItem>> requestSummary(String date) {
        // The date string is passed through as given.
        return DailyReportClient.getInstance().summary(UserSession.getUserId(), kidId, date, "30")
                .map(resp -> buildSummaryItems(resp));
    }

    public Observable<AppManagementProto.AppFlowResp> requestUsage() {
        return DailyReportClient.getInstance().usage(UserSession.getUserId(), kidId);
    }

    /**
     * The mapping writes into the cached template items before returning the filtered copy.
     */
    public Observable<List<DailyItem>> requestDetail(String date) {
        return DailyReportClient.getInstance().detail(UserSession.getUserId(), kidId, date)
                .map(resp -> buildDetailItems(resp));
    }

    public Observable<List<MapTrackPointInfo>> requestTrackPoints(String date) {
        // Unlike the other requests, this one sends no user id. A null result or point list yields
        // an empty list.
        return DailyReportClient.getInstance().trackPoints(kidId, date)
                .map(result -> {
                    logLong("DailyViewModel", result == null ? "null" : result.toString());
                    List<MapTrackPointInfo> points = new ArrayList<>();
                    if (result != null && result.getPointList() != null) {
                        for (NezhaLocationProto.Point p : result.getPointList()) {
                            points.add(MapTrackPointInfo.fromPoint(p));
                        }
                    }
                    return points;
                });
    }

    /**
     * The timestamp is passed through unchanged, and the result is grouped by buildVoiceItems.
     */
    public Observable<List<DailyItem>> requestVoiceItems(long timestamp) {
        LogUtil.d("DailyViewModel", timestamp + ":timestamp ");
        return DailyReportClient.getInstance().voiceItems(UserSession.getUserId(), kidId, timestamp)
                .map(result -> buildVoiceItems(result));
    }

    /**
     * Affects subsequent requests and the items returned by later getItems() calls.
     */
    public String setKidId(String kidId) {
        // The assignment expression returns the new value.
        return this.kidId = kidId;
    }
}
