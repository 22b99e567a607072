/*
 * Binds a recommendation list with three row kinds: a header row that convert does not bind, a
 * text row with an optional image and an HTML body in a newly created WebView, and a chart row.
 * For a chart row, convert first classifies the graph as a day, week, partial-month or full-month
 * view and stores the result in graphType and isPartialMonth. buildDetailData then reads graphType
 * to drop components before the range start, groups the rest by day and reduces each day to five
 * per-type summaries for the chart view. Because those two fields are shared, classification must
 * run before grouping on every bind.
 */
package com.torsazo.mcuwatch.recommendation.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import bj.ArtyPoint
import bj.ArtyRangePoint
import bj.ArtyScoreItem
import bj.ArtySummarySeries
import com.bumptech.glide.Glide
import com.cardiex.arty.lite.models.coach.ArtyComponent
import com.cardiex.arty.lite.models.coach.ArtyGraph
import com.cardiex.arty.lite.models.coach.ArtyType
import com.cardiex.arty.lite.models.coach.Duration
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsazo.mcuwatch.ui.arty.widget.ArtyDataChartView
import java.util.Calendar
import kotlin.math.roundToInt
import sl.RecommendationItem
import tk.LayoutIds
import tk.ViewIds
import zi.ArtyDateUtils

private const val MODULE_HEAD: Int = -1

private const val MODULE_TEXT: Int = 0

private const val MODULE_ARTY_CELL: Int = 1

private const val TRANSIT_TYPE_DAY: Int = 0

private const val TRANSIT_TYPE_WEEK: Int = 1

private const val TRANSIT_TYPE_PARTIAL_MONTH: Int = 2

private const val TRANSIT_TYPE_FULL_MONTH: Int = 3

private const val TYPE_ARTY: Int = 0

private const val TYPE_TRUEHR: Int = 1

private const val TYPE_EAGE: Int = 2

private const val TYPE_HSX: Int = 3

private const val TYPE_AGE: Int = 4

class RecommendationAdapter(
    private val context: Activity, list: List<RecommendationItem>
) :
    BaseMultiItemQuickAdapter<RecommendationItem, BaseViewHolder>(list) {

    init {

        // Each row's itemType picks its layout. MODULE_HEAD rows get a layout here, but convert
        // has no branch for them.
        addItemType(MODULE_HEAD, LayoutIds.itemRecommendHead)
        addItemType(MODULE_TEXT, LayoutIds.itemRecommendText)
        addItemType(MODULE_ARTY_CELL, LayoutIds.itemRecommendArty)

    }

    /**
     * Set by convert for each chart row and read by groupComponentsByDay, so it holds only the row
     * being bound. A value of -1 means the graph fits none of the four views.
     */
    private var graphType: Int = -1
    //是否是部分月(只针对月视图)
    private var isPartialMonth: Boolean = true

    //根据graph的天数(calc.data.size)确定时间图的选择:佩戴：天 - 星期 - 月（部分月 - 全月）
    private fun getGraphType(graph: ArtyGraph): Int {
        // Only the first component's duration and timestamp are checked, so a mixed list is
        // classified by its first entry. For daily data, 5 components give day, 20 give week and
        // 40 fall through to -1. For monthly data, up to 6 give partial month, 7 to 12 give full
        // month and more give -1.
        graph.data?.let {

            if (it.size > 0) {
                val componentSize = it.size
                val duration = it[0].duration
                //第一条数据时间戳，用毫秒表示
                val firstComponentTime = it[0].timestamp
                when (duration) {
                    Duration.DAY -> {
                        if (componentSize <= 7) {
                            return TRANSIT_TYPE_DAY
                        }
                        else if (componentSize <= 31) {
                            return TRANSIT_TYPE_WEEK
                        }

                    }
                    Duration.MONTH -> {
                        if (componentSize <= 6) {
                            val firstComponentCald = Calendar.getInstance()
                            firstComponentCald.timeInMillis = firstComponentTime
                            // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. A first
                            // component in March yields 3, which makes isPartialMonth true, and
                            // one in September makes it false. Other view types leave
                            // isPartialMonth at whatever value the last partial-month row set.
                            val firstMonth = firstComponentCald.get(Calendar.MONTH) + 1
                            isPartialMonth = firstMonth <= 6
                            return TRANSIT_TYPE_PARTIAL_MONTH
                        } else if (componentSize <= 12) {
                            return TRANSIT_TYPE_FULL_MONTH
                        }
                    }
                    else -> {}
                }
            }
        }
        //other
        return -1
    }

    //把数据按天转存
    private fun groupComponentsByDay(
        list: MutableList<ArtyComponent>,
        convertedData: MutableMap<Long, MutableList<ArtyComponent>>
    ) {
        //显示时间范围的起点（必须删除超出）
        val rangeStartTime: Long = when (graphType) {
            // The cutoff depends on graphType, so getGraphType must have run first. An unknown
            // type falls to 0L and keeps every component.
            TRANSIT_TYPE_DAY -> ArtyDateUtils.getDayGraphStart()
            TRANSIT_TYPE_WEEK -> ArtyDateUtils.getWeekGraphStart()
            TRANSIT_TYPE_PARTIAL_MONTH -> ArtyDateUtils.getPartialMonthGraphStart(isPartialMonth)
            TRANSIT_TYPE_FULL_MONTH -> ArtyDateUtils.getFullMonthGraphStart()
            else -> 0L
        }

        for (source in list) {
            // Components are keyed by the value ArtyDateUtils.getDayStart returns for their
            // timestamp. All components that share a key land in one list in input order, and
            // those whose key is before the cutoff are skipped.
            val day = ArtyDateUtils.getDayStart(source.timestamp)
            //清除超出范围的数据
            if (day < rangeStartTime)
                continue

            //每一天创建一个容器
            if (!convertedData.containsKey(day)) {
                convertedData.put(day, ArrayList<ArtyComponent>())
            }

            convertedData[day]!!.add(source)
        }
    }

    private fun getDataType(artyType: ArtyType): Int {
        // The when covers every ArtyType without an else branch, so a new enum value stops this
        // from compiling until it is mapped.
        return when (artyType) {
            ArtyType.ARTY -> TYPE_ARTY
            ArtyType.TRU_HR -> TYPE_TRUEHR
            ArtyType.E_CAP -> TYPE_EAGE
            ArtyType.HSX -> TYPE_HSX
            ArtyType.AGE -> TYPE_AGE
        }
    }

    //将ArtyCompnents转换成曲线图数据
    private fun buildSeriesList(
        components: MutableList<ArtyComponent>,
        day: Long
    ): MutableList<ArtyScoreItem> {
        //初始化
        val artySerie = ArrayList<ArtyPoint>(components.size)
        val trueHRSerie = ArrayList<ArtyPoint>(components.size)
        val ecapSerie = ArrayList<ArtyPoint>(components.size)
        val hsxSerie = ArrayList<ArtyPoint>(components.size)
        val ageSerie = ArrayList<ArtyRangePoint>(components.size)

        //当天不同类型数据的的图表值
        val scoreList = ArrayList<ArtyScoreItem>(components.size)

        // Each component goes to the series of its type, with its value rounded to the nearest
        // integer. Types absent for the day leave an empty series.
        for (comp in components) {
            when (comp.artyType) {
                ArtyType.ARTY -> artySerie.add(
                    ArtyPoint(
                        comp.timestamp, comp.value.roundToInt()
                    )
                )
                ArtyType.TRU_HR -> trueHRSerie.add(
                    ArtyPoint(
                        comp.timestamp, comp.value.roundToInt()
                    )
                )
                ArtyType.E_CAP -> ecapSerie.add(
                    ArtyPoint(
                        comp.timestamp, comp.value.roundToInt()
                    )
                )
                ArtyType.HSX -> hsxSerie.add(ArtyPoint(comp.timestamp, comp.value.roundToInt()))
                ArtyType.AGE -> {
                    // Age becomes a range centred on the value: a value of 40.0 with a spread of
                    // 6.0 gives 37 to 43.
                    val startAge = (comp.value - comp.spread / 2).roundToInt()
                    val endAge = (comp.value + comp.spread / 2).roundToInt()
                    ageSerie.add(ArtyRangePoint(comp.timestamp, startAge, endAge))
                }
            }
        }

        //Arty
        scoreList.add(buildSeriesSummary(artySerie, day))
        //TRUHR
        scoreList.add(buildSeriesSummary(trueHRSerie, day))
        //EAGE
        scoreList.add(buildSeriesSummary(ecapSerie, day))
        //HSX
        scoreList.add(buildSeriesSummary(hsxSerie, day))
        //AGE
        scoreList.add(buildSeriesSummary(ageSerie, day))
        // The list always holds five summaries, empty ones included, in the order of the TYPE_
        // constants: Arty 0, TruHR 1, E_CAP 2, HSX 3, Age 4.
        return scoreList
    }

    private fun buildSeriesSummary(points: List<ArtyPoint>, day: Long): ArtyScoreItem {
        // Sums are Int and the average uses integer division, so values 60, 71 and 80 average to
        // 70.
        var avgScore = 0
        var daySum = 0
        var minScore = Int.MAX_VALUE
        var maxScore = Int.MIN_VALUE
        var lastTimestamp = 0L

        //range (age max/min/sum)
        var ageMin = Int.MAX_VALUE
        var ageMax = Int.MIN_VALUE
        var ageSeriesSum = 0
        var startStyle = 0
        var finishStyle = 0

        // For a range point, the upper bound feeds the sum and ageMax. maxScore takes the value of
        // the point with the highest upper, and ageMin takes the upper of the point with the
        // lowest value.
        for (point in points) {
            if (point is ArtyRangePoint) {
                startStyle = point.upper
                finishStyle = point.value
                ageSeriesSum += startStyle
                if (startStyle > ageMax) {
                    ageMax = startStyle
                    maxScore = finishStyle
                }
                if (finishStyle < minScore) {
                    minScore = finishStyle
                    ageMin = startStyle
                }
            } else {
                // For plain points 60, 70 and 80 this gives min 60 and max 80, and finishStyle
                // ends as 80, the last value.
                finishStyle = point.value
                if (finishStyle > maxScore) {
                    maxScore = finishStyle
                }

                if (finishStyle < minScore) {
                    minScore = finishStyle
                    finishStyle = minScore
                }
            }
            avgScore += finishStyle
            daySum++
            lastTimestamp = point.timestamp
        }

        val artyItem: ArtyScoreItem
        //区间数据(age)
        if (ageSeriesSum > 0) {
            val summarySeries = ArtySummarySeries(
                if (daySum > 0) (avgScore / daySum) else 0,
                if (daySum > 0) minScore else 0,
                if (daySum > 0) maxScore else 0,
                day,
                points,
                finishStyle,
                lastTimestamp
            )
            // averageUpper uses the same integer division as the main average, and lastUpper is
            // the upper of the final point.
            artyItem = summarySeries
            //upper average
            summarySeries.averageUpper = if (daySum > 0) (ageSeriesSum / daySum) else 0
            //upper at min
            summarySeries.upperAtMin = if (daySum > 0) ageMin else 0
            //upper max
            summarySeries.maxUpper = if (daySum > 0) ageMax else 0
            //last upper
            summarySeries.lastUpper = startStyle
        } else {
            artyItem = ArtyScoreItem(
                if (daySum > 0) (avgScore / daySum) else 0,
                if (daySum > 0) minScore else 0,
                if (daySum > 0) maxScore else 0,
                day,
                points,
                finishStyle,
                lastTimestamp
            )
        }

        return artyItem
    }

    //将ArtyCompnents转换成曲线图数据
    private fun buildDetailData(artyGraph: ArtyGraph): Map<Long, List<ArtyScoreItem>> {
        val convertedData = HashMap<Long, List<ArtyScoreItem>>()
        val dayGroupMap = HashMap<Long, MutableList<ArtyComponent>>()

        // Null or empty data returns an empty map. Days are collected in a HashMap, so the keys
        // come out in no set order.
        artyGraph.data?.let {
            if (it.isEmpty())
                return convertedData

            //by day
            groupComponentsByDay(it, dayGroupMap)
            for (item in dayGroupMap) {
                val day = item.key
                val componentList = item.value
                convertedData[day] = buildSeriesList(componentList, day)
            }
        }

        return convertedData
    }

    override fun convert(helper: BaseViewHolder, item: RecommendationItem) {
        when (item.itemType) {
            MODULE_TEXT -> {
                // Rows are recycled, so visibility is set in both branches to clear a previous
                // item's state.
                val imageView = helper.getView<ImageView>(ViewIds.recommendImage)
                if (TextUtils.isEmpty(item.imageUrl)) {
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                    Glide.with(context).load(item.imageUrl).into(imageView)
                }

                val container = helper.getView<FrameLayout>(ViewIds.webContainer)

                // Children are copied before removal, and each old WebView is destroyed once it is
                // out of the layout, so a recycled row does not stack WebViews.
                val oldViews = (0 until container.childCount).map { container.getChildAt(it) }
                container.removeAllViews()
                oldViews.forEach { (it as? WebView)?.destroy() }
                val webView = WebView(context)
                // 滑动的时候消除两边阴影
                webView.isHorizontalFadingEdgeEnabled = false
                webView.isVerticalScrollBarEnabled = false
                webView.settings.javaScriptEnabled = false
                webView.settings.allowFileAccess = true
                webView.settings.builtInZoomControls = false
                webView.settings.setSupportZoom(false)
                webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                webView.settings.defaultTextEncodingName = "utf-8"
                webView.settings.domStorageEnabled = true
                webView.settings.cacheMode = WebSettings.LOAD_DEFAULT // 缓存
                webView.isFocusable = false
                container.addView(webView)

                // With empty html the new WebView stays blank.
                if (!TextUtils.isEmpty(item.html)) {
                    val mimieType = "text/html"
                    val encoding = "utf-8"
                    webView.loadDataWithBaseURL(null, item.html!!, mimieType, encoding, null)
                }
            }

            MODULE_ARTY_CELL -> {
                val view = helper.getView<ArtyDataChartView>(ViewIds.artyChart)
                // Returning early hides the chart so a recycled view does not show what it was
                // last bound with.
                val artyGraph = item.graph ?: run { view.visibility = View.INVISIBLE; return }
                // This call sets graphType and isPartialMonth, which buildDetailData reads, so it
                // must come first.
                graphType = getGraphType(artyGraph)
                //其他
                if (graphType == -1) {
                    // An unclassified graph is hidden rather than drawn with an unknown range.
                    view.visibility = View.INVISIBLE
                    return
                }
                view.visibility = View.VISIBLE
                view.setGraphType(graphType)
                view.setPartialMonth(isPartialMonth)
                view.setArtyDataType(getDataType(artyGraph.artyType))
                view.setArtyDetailData(buildDetailData(artyGraph))
            }
        }
    }
}
