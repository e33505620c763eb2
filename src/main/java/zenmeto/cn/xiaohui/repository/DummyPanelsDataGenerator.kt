/*
 * Builds hard-coded trees of PanelPojo nodes in memory and returns each one through an RxJava
 * Observable that emits that single value and then completes. Each load method creates a fresh
 * root and fills fields such as type, title, image1, route, text1 and a string-to-string
 * properties map. Child nodes hang from children, so a module node holds either its item nodes
 * directly or group nodes that hold the items. Nothing is read from disk or network and no state
 * survives between calls, so the methods can be called in any order and any number of times.
 * Random draws and clock reads happen while the tree is built, not when a subscriber attaches.
 */
package zenmeto.cn.xiaohui.repository

import io.reactivex.Observable
import kotlin.random.Random
import zenmeto.com.pojo.PanelPojo

/**
 * A stateless singleton with no fields, so each method works only on objects it creates itself.
 * Two callers share a node, a child list or a properties map only when they share the same
 * returned Observable. Every call allocates a new tree, so a consumer can change the nodes it
 * receives, for example by putting into a properties HashMap, without affecting what later calls
 * return.
 */
object DummyPanelsDataGenerator {

    /**
     * Returns a root with seven display modules in a fixed order: three GRID_MODULE nodes, then
     * IMAGE_MODULE, LIST_MODULE and LANE_MODULE, then a fourth GRID_MODULE. Across the four grids,
     * grid_module_show_type runs "0", "1", "2", "0" and grid_module_overflow_item_display runs
     * "3", "3", "2", "1", so one tree covers several settings of the same module kind. The whole
     * tree is built on the calling thread before Observable.just is reached, not at subscribe
     * time.
     */
    fun load0625DummyPanels(): Observable<PanelPojo?> {
        // Every panel root here, meaning each loader whose name ends in DummyPanels, is built the
        // same way: the constructor string "abc", a title, and boolean1 true, boolean2 false,
        // boolean3 true. Only the title and the children differ between those loaders. The root
        // has no type and no properties, so anything specific to a module lives on its child
        // nodes.
        val root = PanelPojo("abc")
        root.title = "0625测试数据"
        root.boolean1 = true
        root.boolean2 = false
        root.boolean3 = true
        // listOf gives a read-only List in the order written. That order is the only ordering this
        // tree has, because no index or sort key is set on the module nodes. A caller that wants
        // to add modules has to copy the list first, since the List interface has no add.
        root.children = listOf(
                PanelPojo("").apply {
                    // pid takes a Long literal, hence the L suffix. In this loader only the first
                    // two grid modules and their items get a pid. The later modules and all their
                    // items leave pid unset, so code reading it gets whatever default PanelPojo
                    // holds.
                    this.pid = 9992L
                    // Here the module kind goes through type while the constructor gets an empty
                    // string. Loaders further down instead pass the kind to the constructor
                    // (VIDEO_MODULE, for example), and the toolbar and SECOND_FLOOR nodes do both.
                    // The kind is a plain string with no enum behind it in this object, so the
                    // spelling must match exactly.
                    this.type = "GRID_MODULE"
                    // Every value is a string, including numbers, colours and comma lists such as
                    // the four values in common_module_outside, so consumers parse them
                    // themselves. Colours appear both with a leading #
                    // (common_module_background_color) and without one (grid_module_describe_color
                    // "FFB6C1"). There are 21 pairs written but only 20 distinct keys, because the
                    // line colour key appears twice. The result is a mutable HashMap with no
                    // defined iteration order.
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "1",
                            "common_module_title_align" to "1",
                            "common_module_title" to "自定义网格 - 3 * 2 - 上图下文",
                            //收纳溢出展示方式
                            "grid_module_overflow_item_display" to "3",
                            //几行几列
                            "grid_module_row_number" to "2",
                            "grid_module_column_number" to "3",
                            //背景颜色信息
                            "common_module_background_color" to "#efefef",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //图标圆角度
                            "common_module_item_corner_radius" to "20",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            //是否显示线
                            "common_module_item_line_display" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "1",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#333300",
                            //背景图
                            "common_module_background_url" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                            //背景图显示方式
                            "common_module_background_url_type" to "1",
                            //展示方式
                            "grid_module_show_type" to "0",
                            //是否展示描述信息
                            "grid_module_describe_display" to "0",
                            //描述颜色
                            "grid_module_describe_color" to "FFB6C1"
                    )

                    // Under a grid module the children are group nodes, and each group's own
                    // children are the items. The three groups hold 2, 10 and 10 items. With
                    // grid_module_row_number 2 and grid_module_column_number 3 the product is 6,
                    // so the first group is under that count and the other two are over it.
                    this.children = listOf(
                            PanelPojo("").apply {
                                // Group nodes set only title and children, with no type, pid,
                                // image1 or route. That absence is what separates them from item
                                // nodes in this tree.
                                this.title = "分组1"
                                // A group's item list is also built with listOf, so groups hand
                                // out read-only lists in the order written.
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            // Item pids 101 and 102 also appear under the second
                                            // grid module, so in this data a pid identifies an
                                            // item only within its module, not across the whole
                                            // root.
                                            this.pid = 101L
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用1"
                                            // Only this first item has its own properties map, and
                                            // that map holds just grid_module_describe_content.
                                            // The module sets grid_module_describe_display to "0",
                                            // so this tree pairs description content with the
                                            // display flag turned off.
                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            // From this item on in the group, no properties map is
                                            // set. Code that reads grid_module_describe_content
                                            // from an item will meet items with no map at all.
                                            this.pid = 102L
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用2"
                                        }
                                )
                            },
                            PanelPojo("").apply {
                                // Group 2 holds items with pids 203 to 212, ten in all, sharing
                                // one image1 and one route. Only pid and title change, and each
                                // title ends with its pid number.
                                this.title = "分组2"
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            // The pids here run consecutively and do not overlap
                                            // with the 101 and 102 of group 1 or the 303 to 312 of
                                            // group 3 within this module.
                                            this.pid = 203L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用203"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 204L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用204"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 205L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用205"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 206L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用206"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 207L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用207"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 208L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用208"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 209L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用209"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 210L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用210"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 211L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用211"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 212L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用212"
                                        }
                                )
                            },
                            PanelPojo("").apply {
                                // Group 3 follows the same pattern as group 2, with pids 303 to
                                // 312 and a different image string. Its ten items also differ only
                                // in pid and title.
                                this.title = "分组3"
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            this.pid = 303L
                                            // This image1 string is repeated in all ten items of
                                            // the group with no shared constant, so changing the
                                            // picture means editing every copy.
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用303"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 304L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用304"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 305L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用305"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 306L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用306"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 307L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用307"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 308L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用308"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 309L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用309"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 310L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用310"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 311L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用311"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 312L
                                            this.image1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1591941594207&di=810398ff615a780afb396f8e47ccb34a&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D1484500186%2C1503043093%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1280%26h%3D853"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用312"
                                        }
                                )
                            }
                    )
                },

                PanelPojo("").apply {
                    // The second grid module repeats the first one's property set with three
                    // differences: pid 9991, grid_module_show_type "1" and
                    // grid_module_describe_display "1". It also drops both
                    // common_module_background_url keys. Its children are a single group of ten
                    // items with pids 101 to 110.
                    this.pid = 9991L
                    this.type = "GRID_MODULE"
                    // 19 pairs are written here but the map holds 18 keys, because
                    // common_module_item_line_color appears twice.
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "1",
                            "common_module_title_align" to "1",
                            "common_module_title" to "自定义网格 - 4 * 2 - 左图右文",
                            //收纳溢出展示方式
                            "grid_module_overflow_item_display" to "3",
                            //几行几列
                            "grid_module_row_number" to "2",
                            "grid_module_column_number" to "3",
                            //背景颜色信息
                            "common_module_background_color" to "#efefef",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //图标圆角度
                            "common_module_item_corner_radius" to "20",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            //是否显示线
                            "common_module_item_line_display" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "1",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#333300",
                            //展示方式
                            "grid_module_show_type" to "1",
                            //是否展示描述信息
                            "grid_module_describe_display" to "1",
                            //描述颜色
                            "grid_module_describe_color" to "FFB6C1"
                    )
                    // There is only one group, so all ten items sit together. With 2 rows and 3
                    // columns configured, the 10 items exceed the 6-cell product by 4.
                    this.children = listOf(
                            PanelPojo("").apply {
                                this.title = "自定义网格 - 4 * 2"
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            this.pid = 101L
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用1"
                                            // Items 101 and 102 carry describe content, and items
                                            // 103 to 110 have no properties. The module turns
                                            // grid_module_describe_display on, so the group mixes
                                            // items with and without a description.
                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 102L
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用2"
                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 103L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用3"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 104L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用4"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 105L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用5"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 106L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用6"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 107L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用7"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 108L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用8"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 109L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用9"
                                        },
                                        PanelPojo("").apply {
                                            this.pid = 110L
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            // This final item's title is longer than every other
                                            // title in the group.
                                            this.title = "应用13800000000~~"
                                        }
                                )
                            }
                    )
                },

                PanelPojo("").apply {
                    // The third grid module has no pid on itself or on any item. It uses
                    // grid_module_overflow_item_display "2" and grid_module_show_type "2", and
                    // sets none of the background, margin, padding, corner or line keys the first
                    // two grids carry. Its map has only 8 keys, so whatever defaults the consumer
                    // has apply to everything else.
                    this.type = "GRID_MODULE"
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "1",
                            "common_module_title_align" to "1",
                            "common_module_title" to "收纳的网格 - 4 * 2 - 右图左文",
                            //收纳溢出展示方式
                            "grid_module_overflow_item_display" to "2",
                            //几行几列
                            "grid_module_row_number" to "2",
                            "grid_module_column_number" to "3",
                            //展示方式
                            "grid_module_show_type" to "2",
                            //是否展示描述信息
                            "grid_module_describe_display" to "1"
                    )
                    // One group holds ten items titled 401 to 410. The first two carry
                    // grid_module_describe_content and the remaining eight have no properties.
                    this.children = listOf(
                            PanelPojo("").apply {
                                this.title = "收纳的网格 - 4*2"
                                // The group title is set on the group node, while the module title
                                // comes from common_module_title in the module's properties, so
                                // the two are separate strings.
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用401"
                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用402"
                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用403"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用404"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用405"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用406"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用407"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用408"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用409"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用410"
                                        }
                                )
                            }
                    )
                },

                PanelPojo("").apply {
                    // An IMAGE_MODULE takes its items directly as children, with no group layer
                    // between module and item, unlike the grid and list modules in this tree.
                    // image_module_ratio_width "16" and image_module_ratio_height "9" are stored
                    // as two separate strings rather than as one ratio. image_module_column_number
                    // is "2" against 5 children, which is 2 × 2 + 1.
                    this.type = "IMAGE_MODULE"
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "1",
                            "common_module_title_align" to "1",
                            "common_module_title" to "图片模块模式2",
                            //展示方式
                            "image_module_display_mode" to "2",
                            // 宽高比
                            "image_module_ratio_width" to "16",
                            "image_module_ratio_height" to "9",
                            //图片缩放模式
                            "image_module_zoom_mode" to "1",
                            //列数
                            "image_module_column_number" to "2"
                    )
                    // The five items each set image1, route and title. The first two share one
                    // image string and the last two share another.
                    this.children = listOf(
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用1"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用2"
                            },
                            PanelPojo("").apply {
                                // This image address uses plain http while the other items use
                                // https, so image1 values in this tree come with both schemes.
                                this.image1 = "http://attach.bbs.miui.com/forum/201401/11/145825zn1sxa8anrg11gt1.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用3"
                            },
                            PanelPojo("").apply {
                                this.image1 = "http://attach.bbs.miui.com/forum/201105/17/113554rnu40q7nbgnn3lgq.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用4"
                            },
                            PanelPojo("").apply {
                                this.image1 = "http://attach.bbs.miui.com/forum/201105/17/113554rnu40q7nbgnn3lgq.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用5"
                            }
                    )
                },

                PanelPojo("").apply {
                    // The list module keeps the group layer: two group nodes with four items each.
                    // It turns list_module_item_title_display off ("0") even though every item has
                    // a long title, and turns icon, description and arrow display on. Each item's
                    // description is in text1, not in a properties map. Title align is "2" here,
                    // against "1" on the grid modules.
                    this.type = "LIST_MODULE"
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "1",
                            "common_module_title_align" to "2",
                            "common_module_title" to "列表模块",
                            //列表设置
                            "list_module_item_group_title_display" to "1",
                            //是否显示icon
                            "list_module_item_icon_display" to "1",
                            //是否显示title
                            "list_module_item_title_display" to "0",
                            //是否显示描述信息
                            "list_module_item_desc_display" to "1",
                            //是否显示箭头
                            "list_module_item_arrow_display" to "1"
                    )
                    this.children = listOf(
                            PanelPojo("").apply {
                                // Each group's heading is the group node's own title. The items
                                // under it set no route, unlike the grid and lane items, so they
                                // carry nothing to navigate to.
                                this.title = "分组1"
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            // title and text1 are long strings made of one
                                            // repeated phrase. The same pair is used in all eight
                                            // list items, so every row gets the same long title
                                            // and description.
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        }
                                )
                            },
                            PanelPojo("").apply {
                                // The second group is titled 未分组 (ungrouped) but is still a group
                                // node with children. Ungrouped items are marked only by that
                                // title; the group layer itself is still there.
                                this.title = "未分组"
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.title = "这是标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题。标题"
                                            this.text1 = "描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述，描述"
                                        }
                                )
                            }
                    )
                },

                PanelPojo("").apply {
                    // The lane module takes eight items directly as children, while
                    // lane_module_visible_maximum is "3", so the item count exceeds the visible
                    // maximum by 5. Its background colour has no leading #. It reuses the
                    // grid_module_column_spacing key ("8") alongside common_module_item_height
                    // ("120"), all as strings.
                    this.type = "LANE_MODULE"
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "1",
                            "common_module_title_align" to "2",
                            "common_module_title" to "泳道模块 Hello",
                            //滑动模式
                            "lane_module_slide_mode" to "1",
                            //背景颜色信息
                            "common_module_background_color" to "FFB6C1",
                            //最多可见数量
                            "lane_module_visible_maximum" to "3",
                            //列表item的高度
                            "common_module_item_height" to "120",
                            //列间距
                            "grid_module_column_spacing" to "8"
                    )
                    // All eight lane items share one route. The first two use one image string and
                    // items 3 to 8 use another, and only the title changes between them.
                    this.children = listOf(
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用1"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用2"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用3"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用4"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用5"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用6"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用7"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "应用8"
                            }
                    )
                },

                PanelPojo("").apply {
                    // The last grid module turns the header off with common_module_title_display
                    // "0" while still giving a title string. It sets
                    // grid_module_overflow_item_display to "1" and uses 3 rows by 3 columns. Nine
                    // cells against eight items makes this the only grid in the tree whose groups
                    // all fit within rows times columns.
                    this.type = "GRID_MODULE"
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "0",
                            "common_module_title_align" to "2",
                            "common_module_title" to "不收纳的网格 - 3列 - icon left",
                            //收纳溢出展示方式
                            "grid_module_overflow_item_display" to "1",
                            // 排列方式，行数列数
                            "grid_module_row_number" to "3",
                            "grid_module_column_number" to "3",
                            //背景颜色信息
                            "common_module_background_color" to "#efefef",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //图标圆角度
                            "common_module_item_corner_radius" to "20",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            //是否显示线
                            "common_module_item_line_display" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "1",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#333300",
                            //展示方式
                            "grid_module_show_type" to "0",
                            //是否展示描述信息
                            "grid_module_describe_display" to "1",
                            //描述颜色
                            "grid_module_describe_color" to "FFB6C1"
                    )
                    this.children = listOf(
                            PanelPojo("").apply {
                                // A single group of eight items. Items 1 to 7 carry
                                // grid_module_describe_content and the eighth does not.
                                this.title = "不收纳的网格 - 3列"
                                this.children = listOf(
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用1"
                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用2"

                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用3"

                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用4"

                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用5"

                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用6"

                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用7"

                                            this.properties = hashMapOf(
                                                    "grid_module_describe_content" to "这是描述内容"
                                            )
                                        },
                                        PanelPojo("").apply {
                                            // This item has no properties map even though the
                                            // module turns description display on, so it ends the
                                            // run of described items.
                                            this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                            this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                            this.title = "应用8"
                                        }
                                )
                            }
                    )
                }
        )

        // Observable.just receives the finished tree, so every subscriber gets the very same root
        // object followed by completion, and subscribing again rebuilds nothing. The root is never
        // null here, so the nullable type argument in the return type only widens what callers
        // must handle; no null is emitted.
        return Observable.just(root)
    }

    /**
     * Builds a root with nine children of two kinds. First come five nodes that get only a
     * constructor name such as HOME_CHAT and no other fields. Then come four nodes with a type and
     * content: GRID_SLIDE, IMAGE_LIST, DIVIDER_MODULE and WATER_FALL_ITEM2. Nothing in this method
     * reads the clock or Random, so every call yields equal content.
     */
    fun load217DummyPanels(): Observable<PanelPojo?> {

        val root = PanelPojo("abc")
        root.title = "2.1.7测试数据"
        root.boolean1 = true
        root.boolean2 = false
        root.boolean3 = true

        // arrayListOf yields a mutable ArrayList, unlike the read-only listOf in
        // load0625DummyPanels, and the element type is inferred as PanelPojo from the constructor
        // calls. The first five entries carry nothing in this tree beyond their constructor
        // string.
        root.children = arrayListOf(
                PanelPojo("MY_CLOUD_MODULE"),
                PanelPojo("HOME_CHAT"),
                PanelPojo("HOME_DILIGENCE"),
                PanelPojo("HOME_NOTICE_BOARD"),
                PanelPojo("HOME_TODO_AFFAIRS"),
                PanelPojo("").apply {
                    // GRID_SLIDE holds six items that all have the same title and route. Items 4
                    // to 6 repeat the three image strings of items 1 to 3 in the same order.
                    this.type = "GRID_SLIDE"
                    // The bare children here sets this node's children. The apply receiver is the
                    // innermost receiver in scope, and the enclosing object declares no member of
                    // that name.
                    children = listOf(
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "智慧空间"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2942945378,442701149&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "智慧空间"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "智慧空间"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "智慧空间"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2942945378,442701149&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "智慧空间"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                                this.title = "智慧空间"
                            }
                    )
                },
                PanelPojo("").apply {
                    // IMAGE_LIST items set only image1 and route, with no title. There are three,
                    // using the same three image strings as the slide above in the same order.
                    this.type = "IMAGE_LIST"
                    this.children = listOf(
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2942945378,442701149&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                            },
                            PanelPojo("").apply {
                                this.image1 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3727278146,3605390680&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                            }
                    )
                },
                PanelPojo("").apply {
                    // A divider has no children; everything it needs is in properties.
                    // divider_module_length is the fractional string "0.5" here and "1" in
                    // load1225DummyPanels, and both colour values omit the #. Only this divider
                    // gives top and bottom margins of "10"; the later one leaves those keys out.
                    this.type = "DIVIDER_MODULE"
                    this.properties = hashMapOf(
                            //分割线样式
                            "divider_module_model" to "1",
                            //上边距
                            "divider_module_margin_top" to "10",
                            //下边距
                            "divider_module_margin_bottom" to "10",
                            //线条长度
                            "divider_module_length" to "0.5",
                            //线条对齐方式
                            "divider_module_align_mode" to "2",
                            //线条颜色
                            "divider_module_background_color" to "CC00FF",
                            //背景色
                            "common_module_background_color" to "EFEFEF"
                    )
                },
                PanelPojo("").apply {
                    // WATER_FALL_ITEM2 holds two identical items. They are the only nodes in this
                    // object that set text2, and they also set title, text1, image1 and route.
                    this.type = "WATER_FALL_ITEM2"
                    this.children = listOf(
                            PanelPojo("").apply {
                                this.title = "这是title"
                                this.text1 = "Text1: 这是这是这是这是这是这是这是这是"
                                this.text2 = "Text2: 这是这是这是这是这是这是这是这是"
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                            },
                            PanelPojo("").apply {
                                this.title = "这是title"
                                this.text1 = "Text1: 这是这是这是这是这是这是这是这是"
                                this.text2 = "Text2: 这是这是这是这是这是这是这是这是"
                                this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                                this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                            }
                    )
                }
        )
        // Emits the root built above once to each subscriber and completes. The tree is built
        // once, at call time, and shared by every subscriber of this Observable.
        return Observable.just(root)
    }

    /**
     * Builds a root with four modules in order: VIDEO_MODULE, TEXT_MODULE, DIVIDER_MODULE and a
     * second TEXT_MODULE. The video and text nodes pass their kind to the constructor, while the
     * divider passes an empty string and sets type, so both tagging styles appear in one list.
     * None of the four has children; their content sits in text1, route, image1 and the properties
     * map.
     */
    fun load1225DummyPanels(): Observable<PanelPojo?> {

        val root = PanelPojo("abc")
        root.title = "2.3.5测试数据"
        root.boolean1 = true
        root.boolean2 = false
        root.boolean3 = true

        root.children = arrayListOf(
                PanelPojo("VIDEO_MODULE").apply {
                    // The video node keeps its text in text1, an image string in image1 and a link
                    // in route, all on the module node itself, since it has no children.
                    this.text1 = "这是视频模块"
                    // The route embeds another address as the percent-encoded value of its url
                    // query parameter and ends with land=true. A reader has to decode that
                    // parameter before using it, and editing the string by hand means keeping the
                    // encoding intact.
                    this.route = "xiaohui://schemas.zenmeto.cn/player/video?url=http%3a%2f%2f200024424.vod.myqcloud.com%2f200024424_709ae516bdf811e6ad39991f76a4df69.f20.mp4&land=true"
                    this.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
                    // common_module_background_color here has eight hex digits after the #, where
                    // the other colours in this object have six. The title key is present but
                    // common_module_title_display is "0". A line width of "3" is given while
                    // common_module_item_line_display is "0". The four video_module_* values are
                    // strings like every other value, for example video_module_type_num "10".
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "0",
                            "common_module_title_align" to "2",
                            "common_module_title" to "这个是视频模块-头部",
                            //背景颜色信息
                            "common_module_background_color" to "#ffe1208f",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "3",
                            //是否显示线
                            "common_module_item_line_display" to "0",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#CC0000",

                            "video_module_comment_display" to "1",
                            "video_module_type_num" to "10",
                            "video_module_comment" to "这个介绍信息，这个是介绍信息",
                            "video_module_comment_location" to "1"
                    )
                },

                PanelPojo("TEXT_MODULE").apply {
                    // A TEXT_MODULE keeps its body in text1 and styles it through the
                    // text_content_* keys. Here text_content_color is six hex digits without a #,
                    // text_content_font is "20", and common_module_item_radius_rect is "1,1,1,0".
                    // This first text module sets no common_module_title keys, while the second
                    // one below does.
                    this.text1 = "这是文本模块，这是文本模块，这是文本模块，这是文本模块，这是文本模块，这是文本模块"
                    this.properties = hashMapOf(
                            //文字对齐方式
                            "text_content_align" to "1",
                            //文字颜色
                            "text_content_color" to "999999",
                            //文字尺寸
                            "text_content_font" to "20",
                            //背景颜色信息
                            "common_module_background_color" to "#CC3399",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,0",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "10",
                            //是否显示线
                            "common_module_item_line_display" to "0",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#333300"
                    )
                },

                PanelPojo("").apply {
                    // This divider carries only the model, the length and the two colours. It
                    // leaves out the top and bottom margin keys that the divider in
                    // load217DummyPanels sets, and its divider_module_length is "1".
                    this.type = "DIVIDER_MODULE"
                    this.properties = hashMapOf(
                            //分割线样式
                            "divider_module_model" to "1",
                            //线条长度
                            "divider_module_length" to "1",
                            //线条颜色
                            "divider_module_background_color" to "CC00FF",
                            //背景色
                            "common_module_background_color" to "EFEFEF"
                    )
                },

                PanelPojo("TEXT_MODULE").apply {
                    // The second TEXT_MODULE adds header keys with display "1". It sets
                    // text_content_align "3", colour "333333", font "12" and background "#33CCFF",
                    // and turns common_module_item_line_display on with width "3". The repeated
                    // line colour key ends as "#CC0000".
                    this.text1 = "这是文本模块，这是文本模块，这是文本模块，这是文本模块，这是文本模块，这是文本模块"
                    this.properties = hashMapOf(
                            //通用属性
                            "common_module_title_display" to "1",
                            "common_module_title_align" to "2",
                            "common_module_title" to "这个是头部",
                            //文字对齐方式
                            "text_content_align" to "3",
                            //文字颜色
                            "text_content_color" to "333333",
                            //文字尺寸
                            "text_content_font" to "12",
                            //背景颜色信息
                            "common_module_background_color" to "#33CCFF",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,0",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "3",
                            //是否显示线
                            "common_module_item_line_display" to "1",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#CC0000"
                    )
                }
        )
        // Emits the four-module root once to each subscriber and completes. Every call builds
        // equal content, because nothing here is random or clock-based.
        return Observable.just(root)
    }


    /**
     * Returns a single FLOAT_WINDOW node with no children and no properties: an empty title,
     * boolean1 false, a route and two image strings. The return type is the non-null
     * Observable<PanelPojo>, unlike the panel loaders above that declare PanelPojo?. The content
     * is the same on every call, since nothing here reads the clock or Random.
     */
    fun load1225DummyFloatWindows(): Observable<PanelPojo> {
        // The FLOAT_WINDOW kind goes only through the constructor; type is never set on this node.
        val floatWindow = PanelPojo("FLOAT_WINDOW")
        floatWindow.title = ""
        floatWindow.boolean1 = false
        floatWindow.route = "xiaohui://schemas.zenmeto.cn/me/about"
        floatWindow.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
        // image2 is a long query-style address whose src parameter is itself percent-encoded. Keep
        // it as one string, because decoding or splitting it here would change the address image2
        // holds.
        floatWindow.image2 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1607420365185&di=de66e202bfc6fd7edb577715fcdda081&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Felement_origin_min_pic%2F17%2F07%2F13%2Fa4a188c12d1dda9469badde7a62c4c9f.jpg%2521%2Ffwfh%2F804x1170%2Fquality%2F90%2Funsharp%2Ftrue%2Fcompress%2Ftrue"
        return Observable.just(floatWindow)
    }


    /**
     * Builds a POP_UP node with the same route and image strings as the float window. Its only
     * content difference from the float window is boolean1, which is drawn from Random.
     */
    fun load1225PopupWindows(): Observable<PanelPojo> {
        // As with the float window, the kind is passed only to the constructor and no type is set.
        val pojo = PanelPojo("POP_UP")
        pojo.title = ""
        // Random.nextBoolean uses the default kotlin.random generator and is drawn once per call
        // of this method, so roughly half of all calls yield true. The value is fixed in the node
        // before Observable.just, so resubscribing to one returned Observable always shows the
        // same boolean1.
        pojo.boolean1 = Random.nextBoolean()
        pojo.route = "xiaohui://schemas.zenmeto.cn/me/about"
        pojo.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
        pojo.image2 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1607420365185&di=de66e202bfc6fd7edb577715fcdda081&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Felement_origin_min_pic%2F17%2F07%2F13%2Fa4a188c12d1dda9469badde7a62c4c9f.jpg%2521%2Ffwfh%2F804x1170%2Fquality%2F90%2Funsharp%2Ftrue%2Fcompress%2Ftrue"
        return Observable.just(pojo)
    }


    /**
     * Builds a TOOLBAR node whose styling lives in title_* properties rather than the
     * common_module_* keys the panel modules use. Its six children are menu entries of kind
     * CUSTOM_MORE_OPTIONS.
     */
    fun load1225Toolbar(): Observable<PanelPojo> {
        val root = PanelPojo("TOOLBAR").apply {
            // The kind is given twice, as the constructor string and as type, both "TOOLBAR".
            // Changing one without the other would leave the node tagged in two different ways.
            this.type = "TOOLBAR"
            // title_text_size "18" and title_text_color "#FFFFFF" go with the title, and
            // title_background_display_mode is "3". maximum_display_item_count is "2" against six
            // children, so four entries exceed that count.
            this.properties = hashMapOf(
                    "title_align" to "1",
                    "title_text_size" to "18",
                    "title_text_color" to "#FFFFFF",
                    "title_background_color" to "#FA8072",
                    "maximum_display_item_count" to "2",
                    "title_background_url" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                    "title_background_display_mode" to "3"
            )

            // Each entry sets image1, route, title and a text1 of "left" or "right". Entries A and
            // B say left and C to F say right, a split of 2 and 4. Routes and images repeat across
            // entries, so only the title and its trailing letter tell the six apart.
            this.children = listOf(
                    PanelPojo("CUSTOM_MORE_OPTIONS").apply {
                        this.image1 = "https://cdn.example/image/xh_menu_cloud_account.png"
                        this.route = "xiaohui://schemas.zenmeto.cn/cloud/add"
                        this.title = "添加云账号 - A"
                        this.text1 = "left"
                    },
                    PanelPojo("CUSTOM_MORE_OPTIONS").apply {
                        this.image1 = "https://cdn.example/image/xh_menu_associated_account.png"
                        this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                        this.title = "关联账号 - B"
                        this.text1 = "left"
                    },
                    PanelPojo("CUSTOM_MORE_OPTIONS").apply {
                        this.image1 = "https://cdn.example/image/xh_menu_cloud_account.png"
                        this.route = "xiaohui://schemas.zenmeto.cn/cloud/add"
                        this.title = "添加云账号 - C"
                        this.text1 = "right"
                    },
                    PanelPojo("CUSTOM_MORE_OPTIONS").apply {
                        this.image1 = "https://cdn.example/image/xh_menu_contact.png"
                        // This entry and entry F share the im/address_list route. Across all six
                        // entries, entries with the same route also use the same image string.
                        this.route = "xiaohui://schemas.zenmeto.cn/im/address_list"
                        this.title = "通讯录 - D"
                        this.text1 = "right"
                    },
                    PanelPojo("CUSTOM_MORE_OPTIONS").apply {
                        this.image1 = "https://cdn.example/image/xh_menu_associated_account.png"
                        this.route = "xiaohui://schemas.zenmeto.cn/cloud/associate_account"
                        this.title = "关联账号2 - E"
                        this.text1 = "right"
                    },
                    PanelPojo("CUSTOM_MORE_OPTIONS").apply {
                        this.image1 = "https://cdn.example/image/xh_menu_contact.png"
                        this.route = "xiaohui://schemas.zenmeto.cn/im/address_list"
                        this.title = "通讯录 - F"
                        this.text1 = "right"
                    })
        }

        return Observable.just(root)
    }

    /**
     * Returns one SECOND_FLOOR node. Its text1 is one of three status strings picked at random,
     * and its properties hold a start and an end time computed from the clock when the method
     * runs.
     */
    fun load1225TwoLevelHeader(): Observable<PanelPojo> {
        // Random.nextInt(3) returns 0, 1 or 2 with equal chance, so each status comes up about a
        // third of the time. The else arm exists because a when used as an expression over an Int
        // must be exhaustive, and it just repeats "closed".
        val headerStatus = when (Random.nextInt(3)) {
            0 -> "closed"
            1 -> "already_open"
            2 -> "going_to_open"
            else -> "closed"
        }


        // Like the toolbar, this node is tagged SECOND_FLOOR through both the constructor and
        // type. Its route is the same percent-encoded player link as the video module in
        // load1225DummyPanels.
        val root = PanelPojo("SECOND_FLOOR").apply {
            this.type = "SECOND_FLOOR"
            // image1 is the node's only picture; there is no image2 and there are no children.
            this.image1 = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3081803966,4242333053&fm=26&gp=0.jpg"
            this.route = "xiaohui://schemas.zenmeto.cn/player/video?url=http%3a%2f%2f200024424.vod.myqcloud.com%2f200024424_709ae516bdf811e6ad39991f76a4df69.f20.mp4&land=true"
            // text1 holds one of closed, already_open or going_to_open rather than a caption,
            // drawn once per call of this method.
            this.text1 = headerStatus

            // Both times are epoch milliseconds written as decimal strings. If the clock reads T,
            // start_time is T + 10000, ten seconds later, and end_time is T + 3600000, because the
            // Int product 60 * 60 * 1000 is 3600000, one hour, well inside Int range; adding it to
            // the Long clock value gives a Long. The clock is read twice, so the two bases can
            // differ by a few milliseconds. The window always starts after the method returns.
            this.properties = hashMapOf(
                    "start_time" to "${System.currentTimeMillis() + 10000}",
                    "end_time" to "${System.currentTimeMillis() + 60 * 60 * 1000}"
            )
        }

        return Observable.just(root)
    }

    /**
     * Builds a root with two modules, ME_PERSONAL_PROFILE and HOT_NEWS_MODULE, each given the same
     * property set. That set combines text, frame and hot_news_module_* settings: 17 written pairs
     * and 16 distinct keys. Only the hot news node has text1, int1 and children. The return type
     * is the non-null Observable<PanelPojo>.
     */
    fun load0125DummyPanels(): Observable<PanelPojo> {
        val root = PanelPojo("abc")
        root.title = "2.3.6测试数据 - 热点资讯模块"
        root.boolean1 = true
        root.boolean2 = false
        root.boolean3 = true
        // arrayListOf again yields a mutable list. The two property maps below are built
        // separately, so changing one node's map does not touch the other even though their
        // contents are equal.
        root.children = arrayListOf(
                PanelPojo("ME_PERSONAL_PROFILE").apply {

                    // The profile node gets only a properties map, with no text1, image1, route or
                    // children, so in this tree it carries nothing but settings.
                    this.properties = hashMapOf(
                            //文字对齐方式
                            "text_content_align" to "1",
                            //文字颜色
                            "text_content_color" to "999999",
                            //文字尺寸
                            "text_content_font" to "20",
                            //背景颜色信息
                            "common_module_background_color" to "#CC3399",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "10",
                            //是否显示线
                            "common_module_item_line_display" to "0",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#333300",


                            //热点资讯模块
                            //热点资讯模块: 展示方式
                            "hot_news_module_display_mode" to "0",
                            //热点资讯-mode4：横幅高度
                            "hot_news_module_mode4_banner_height" to "300",
                            //热点资讯模块item数量
                            "hot_news_module_item_count" to "5",
                            //热点资讯模块-mode5：图标是否可见
                            "hot_news_module_mode5_is_icon_visible" to "1"
                    )
                },

                PanelPojo("HOT_NEWS_MODULE").apply {
                    this.text1 = "热点资讯模块"
                    // int1 is set here and nowhere else in this object.
                    this.int1 = 74

                    // These are the same 17 pairs as on the profile node, so the line colour key
                    // again ends as "#333300". hot_news_module_item_count is "5", equal to the
                    // number of children below.
                    this.properties = hashMapOf(
                            //文字对齐方式
                            "text_content_align" to "1",
                            //文字颜色
                            "text_content_color" to "999999",
                            //文字尺寸
                            "text_content_font" to "20",
                            //背景颜色信息
                            "common_module_background_color" to "#CC3399",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            // 线条宽度
                            "common_module_item_line_width" to "10",
                            //是否显示线
                            "common_module_item_line_display" to "0",
                            //线类型
                            "common_module_item_line_type" to "1",
                            //线条颜色，同名键以此为准
                            "common_module_item_line_color" to "#333300",


                            //热点资讯模块
                            //热点资讯模块: 展示方式
                            "hot_news_module_display_mode" to "0",
                            //热点资讯-mode4：横幅高度
                            "hot_news_module_mode4_banner_height" to "300",
                            //热点资讯模块item数量
                            "hot_news_module_item_count" to "5",
                            //热点资讯模块-mode5：图标是否可见
                            "hot_news_module_mode5_is_icon_visible" to "1"
                    )

                    // Five news items, matching hot_news_module_item_count. Each sets text1,
                    // route, image1 and long1 but no title.
                    this.children = listOf(
                            PanelPojo("").apply {
                                // News items keep their text in text1, not in title; all five
                                // share one route and one image string.
                                this.text1 = "这是新闻1"
                                this.route = "xiaohui://schemas.zenmeto.cn/me/about"
                                this.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
                                // long1 takes the clock in milliseconds as a Long, read once per
                                // item while the list is built. listOf evaluates its arguments
                                // left to right, so the five stamps never decrease in list order.
                                this.long1 = System.currentTimeMillis()
                            },

                            PanelPojo("").apply {
                                this.text1 = "这是新闻2"
                                this.route = "xiaohui://schemas.zenmeto.cn/me/about"
                                this.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
                                this.long1 = System.currentTimeMillis()
                            },

                            PanelPojo("").apply {
                                this.text1 = "这是新闻3"
                                this.route = "xiaohui://schemas.zenmeto.cn/me/about"
                                this.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
                                this.long1 = System.currentTimeMillis()
                            },
                            PanelPojo("").apply {
                                this.text1 = "这是新闻4"
                                this.route = "xiaohui://schemas.zenmeto.cn/me/about"
                                this.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
                                this.long1 = System.currentTimeMillis()
                            },
                            PanelPojo("").apply {
                                this.text1 = "这是新闻5"
                                this.route = "xiaohui://schemas.zenmeto.cn/me/about"
                                this.image1 = "https://cdn.example/outer/c1f61365-4760-4db9-9976-990a4a6534ae.jpeg"
                                this.long1 = System.currentTimeMillis()
                            }

                    )
                }
        )

        // Emits the two-module root and completes. The timestamps inside stay as they were at call
        // time, whenever a subscriber attaches.
        return Observable.just(root)
    }

    /**
     * Builds a root of three HOT_SPOT_MODULE nodes that share one image1 and the same three child
     * specs. They differ only in hot_spot_module_ratio and in hot_spot_module_scale_type ("1",
     * "3", "2"). Each module keeps its image on the module node, and its children carry nothing
     * but a properties map, so all child data comes from two keys, hot_spot_spec and
     * hot_spot_route.
     */
    fun load0325DummyPanels(): Observable<PanelPojo?> {
        val root = PanelPojo("abc")
        root.title = "0325测试数据"
        root.boolean1 = true
        root.boolean2 = false
        root.boolean3 = true

        root.children = arrayListOf(
                PanelPojo("HOT_SPOT_MODULE").apply {
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                    // (16f / 9) is Float division; after Float rounding 16 / 9 is 1.7777778, and
                    // toString writes "1.7777778". Without the f, 16 / 9 would be Int division
                    // giving 1. The trailing comma after the last pair adds no entry.
                    this.properties = hashMapOf(
                            "hot_spot_module_ratio" to (16f / 9).toString(),
                            //缩放方式
                            "hot_spot_module_scale_type" to "1",
                    )
                    // The bare children sets this module's children, for the same reason as in the
                    // GRID_SLIDE node of load217DummyPanels: the apply receiver is the innermost
                    // one with that member.
                    children = listOf(
                            PanelPojo("").apply {
                                // hot_spot_spec is four comma-separated decimals, each between 0
                                // and 1 in this data. All three modules reuse the same three spec
                                // strings in the same order, and every spec has the same route
                                // string.
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },


                PanelPojo("HOT_SPOT_MODULE").apply {
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"

                    // (1).toString() on an Int gives "1" with no decimal point, so ratio strings
                    // in this tree come both with and without one.
                    this.properties = hashMapOf(
                            "hot_spot_module_ratio" to (1).toString(),
                            //缩放方式
                            "hot_spot_module_scale_type" to "3",
                    )

                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },


                PanelPojo("HOT_SPOT_MODULE").apply {
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"

                    // (1.3) is a Double and its toString gives "1.3". With scale type "2" here,
                    // the three modules use three different scale types.
                    this.properties = hashMapOf(
                            "hot_spot_module_ratio" to (1.3).toString(),
                            //缩放方式
                            "hot_spot_module_scale_type" to "2",
                    )

                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                }
        )

        // Emits the three-module root and completes. The content is equal on every call, because
        // nothing here reads the clock or Random.
        return Observable.just(root)
    }

    /**
     * Builds a root of six modules: a FILE_MODULE with four file items, a MAP_MODULE with no
     * children, and four HOT_SPOT_MODULE nodes. The first two hot spot modules match the first two
     * of load0325DummyPanels. The last two are identical to each other, use scale type "2", and
     * replace hot_spot_module_ratio with image_module_ratio_width and image_module_ratio_height,
     * both "1".
     */
    fun load0431DummyPanels(): Observable<PanelPojo> {
        val root = PanelPojo("abc")
        root.title = "0431测试数据"
        root.boolean1 = true
        root.boolean2 = false
        root.boolean3 = true
        root.children = arrayListOf(
                PanelPojo("FILE_MODULE").apply {
                    // The written pairs include common_module_outside twice and
                    // common_module_padding twice. hashMapOf applies them in order, so outside
                    // ends as "10,10,10,10" either way and padding ends as "8,8,8,8", the later
                    // pair. The map also holds map_module_latitude, map_module_longitude and
                    // map_module_show_detail next to the file module's frame keys, all as strings.
                    this.properties = hashMapOf(

                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //背景颜色信息
                            "common_module_background_color" to "#CC3399",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",

                            //地图视图属性
                            "map_module_latitude" to "23.093146",
                            "map_module_longitude" to "113.290717",
                            //是否显示详情
                            "map_module_show_detail" to "1"
                    )
                    // Each file item has only a properties map: a name, a size string such as "1m"
                    // with its unit as a letter, an upload time, an icon address and a source
                    // address. Sizes run from 1m to 4m in list order.
                    this.children = listOf(
                            PanelPojo("").apply {
                                // file_module_file_upload_time is the clock in milliseconds
                                // written as decimal text when the item is built. The four items
                                // therefore carry equal or increasing stamps, and every call gives
                                // new values.
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件1.pdf",
                                        //文件大小
                                        "file_module_file_size" to "1m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "https://files.example/file/chat/2021-04-15/905fcf71095b47f688347b40818ee3e7.doc"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件2.pdf",
                                        //文件大小
                                        "file_module_file_size" to "2m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "https://support.huaweicloud.com/pg-welink/pg-welink.pdf"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件3.pdf",
                                        //文件大小
                                        "file_module_file_size" to "3m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "http://notice.10jqka.com.cn/api/pdf/6e844ab9d88aa57f.pdf"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件4.pdf",
                                        //文件大小
                                        "file_module_file_size" to "4m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "http://static.cninfo.com.cn/finalpage/2021-03-27/1209463080.PDF"
                                )
                            }
                    )
                },

                PanelPojo("MAP_MODULE").apply {
                    // The map module has no children; all its details are in properties. These
                    // include latitude "23.093146" and longitude "113.290717" as decimal strings
                    // and common_module_item_height "500". As in the file module, padding is
                    // written twice and ends as "8,8,8,8". The contact, website and description
                    // values each begin with a Chinese label and a colon, so label and value come
                    // together in one string.
                    this.properties = hashMapOf(
                            //地图视图属性
                            "common_module_item_height" to "500",
                            "map_module_city" to "广东省广州市",
                            "map_module_address" to "示例区示例路1号",
                            "map_module_company_name" to "示例科技有限公司",
                            "map_module_contact_info" to "联系人: Test User",
                            "map_module_contact_phone_number" to "手机: 13800000000",
                            "map_module_contact_website" to "网站: http://www.baidu.com",
                            "map_module_company_description" to "描述: 这是一家公司",

                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //背景颜色信息
                            "common_module_background_color" to "#CC3399",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            //地图视图属性
                            "map_module_latitude" to "23.093146",
                            "map_module_longitude" to "113.290717",
                            //是否显示详情
                            "map_module_show_detail" to "1"

                    )
                },
                PanelPojo("HOT_SPOT_MODULE").apply {
                    // This module and the next repeat the first two hot spot modules of
                    // load0325DummyPanels, ratio strings and child specs included.
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                    this.properties = hashMapOf(
                            "hot_spot_module_ratio" to (16f / 9).toString(),
                            //缩放方式
                            "hot_spot_module_scale_type" to "1",
                    )
                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },


                PanelPojo("HOT_SPOT_MODULE").apply {
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"

                    this.properties = hashMapOf(
                            "hot_spot_module_ratio" to (1).toString(),
                            //缩放方式
                            "hot_spot_module_scale_type" to "3",
                    )

                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },
                PanelPojo("HOT_SPOT_MODULE").apply {
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                    // Here the ratio comes as image_module_ratio_width and
                    // image_module_ratio_height, both "1", and no hot_spot_module_ratio key is
                    // set. A reader that looks only for hot_spot_module_ratio finds nothing on
                    // this node.
                    this.properties = hashMapOf(
                            "image_module_ratio_width" to "1",
                            "image_module_ratio_height" to "1",
                            //缩放方式
                            "hot_spot_module_scale_type" to "2",
                    )
                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },


                PanelPojo("HOT_SPOT_MODULE").apply {
                    // This last module copies the one above key for key and child for child, so
                    // the root ends with two identical hot spot modules.
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                    this.properties = hashMapOf(
                            "image_module_ratio_width" to "1",
                            "image_module_ratio_height" to "1",
                            //缩放方式
                            "hot_spot_module_scale_type" to "2",
                    )
                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                }
        )
        // Emits the six-module root and completes. The upload times inside were fixed when the
        // method ran.
        return Observable.just(root)
    }

    /**
     * Builds the same six-module tree as load0431DummyPanels, node for node and value for value,
     * including the root title string. Only the upload timestamps differ between the two results,
     * because they are read from the clock at call time.
     */
    fun load0531DummyPanels(): Observable<PanelPojo> {
        val root = PanelPojo("abc")
        root.title = "0431测试数据"
        root.boolean1 = true
        root.boolean2 = false
        root.boolean3 = true
        root.children = arrayListOf(
                PanelPojo("FILE_MODULE").apply {
                    // These are the same pairs as the file module in load0431DummyPanels, so the
                    // same later-pair outcome applies: padding ends as "8,8,8,8" and outside as
                    // "10,10,10,10".
                    this.properties = hashMapOf(

                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //背景颜色信息
                            "common_module_background_color" to "#CC3399",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",

                            //地图视图属性
                            "map_module_latitude" to "23.093146",
                            "map_module_longitude" to "113.290717",
                            //是否显示详情
                            "map_module_show_detail" to "1"
                    )
                    // Four file items with sizes 1m to 4m. Each reads the clock for its upload
                    // time while this list is built.
                    this.children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件1.pdf",
                                        //文件大小
                                        "file_module_file_size" to "1m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "https://files.example/file/chat/2021-04-15/905fcf71095b47f688347b40818ee3e7.doc"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件2.pdf",
                                        //文件大小
                                        "file_module_file_size" to "2m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "https://support.huaweicloud.com/pg-welink/pg-welink.pdf"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件3.pdf",
                                        //文件大小
                                        "file_module_file_size" to "3m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "http://notice.10jqka.com.cn/api/pdf/6e844ab9d88aa57f.pdf"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "file_module_file_name" to "文件4.pdf",
                                        //文件大小
                                        "file_module_file_size" to "4m",
                                        //上传时间，毫秒时间戳
                                        "file_module_file_upload_time" to "${System.currentTimeMillis()}",
                                        //文件图标
                                        "file_module_icon" to "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg",
                                        //文件地址
                                        "file_module_file_source" to "http://static.cninfo.com.cn/finalpage/2021-03-27/1209463080.PDF"
                                )
                            }
                    )
                },

                PanelPojo("MAP_MODULE").apply {
                    // This map module is identical to the one in load0431DummyPanels: no children,
                    // and the same coordinates, height and repeated frame keys.
                    this.properties = hashMapOf(
                            //地图视图属性
                            "common_module_item_height" to "500",
                            "map_module_city" to "广东省广州市",
                            "map_module_address" to "示例区示例路1号",
                            "map_module_company_name" to "示例科技有限公司",
                            "map_module_contact_info" to "联系人: Test User",
                            "map_module_contact_phone_number" to "手机: 13800000000",
                            "map_module_contact_website" to "网站: http://www.baidu.com",
                            "map_module_company_description" to "描述: 这是一家公司",

                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "10,10,10,10",
                            //背景颜色信息
                            "common_module_background_color" to "#CC3399",
                            //模块外边距逗号分隔
                            "common_module_outside" to "10,10,10,10",
                            //模块内边距逗号分隔
                            "common_module_padding" to "8,8,8,8",
                            //图标圆角度
                            "common_module_item_corner_radius" to "8",
                            "common_module_item_radius_rect" to "1,1,1,1",
                            //线条颜色
                            "common_module_item_line_color" to "1",
                            //地图视图属性
                            "map_module_latitude" to "23.093146",
                            "map_module_longitude" to "113.290717",
                            //是否显示详情
                            "map_module_show_detail" to "1"

                    )
                },
                PanelPojo("HOT_SPOT_MODULE").apply {
                    // The four hot spot modules that follow repeat those of load0431DummyPanels:
                    // ratio "1.7777778" with scale "1", ratio "1" with scale "3", then two with
                    // width and height "1" and scale "2".
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                    this.properties = hashMapOf(
                            "hot_spot_module_ratio" to (16f / 9).toString(),
                            //缩放方式
                            "hot_spot_module_scale_type" to "1",
                    )
                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },


                PanelPojo("HOT_SPOT_MODULE").apply {
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"

                    this.properties = hashMapOf(
                            "hot_spot_module_ratio" to (1).toString(),
                            //缩放方式
                            "hot_spot_module_scale_type" to "3",
                    )

                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },
                PanelPojo("HOT_SPOT_MODULE").apply {
                    // From here on the ratio moves to image_module_ratio_width and
                    // image_module_ratio_height; neither this node nor the next has
                    // hot_spot_module_ratio.
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                    this.properties = hashMapOf(
                            "image_module_ratio_width" to "1",
                            "image_module_ratio_height" to "1",
                            //缩放方式
                            "hot_spot_module_scale_type" to "2",
                    )
                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                },


                PanelPojo("HOT_SPOT_MODULE").apply {
                    // Identical to the module above, children included.
                    this.image1 = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2164734927,1367682520&fm=26&gp=0.jpg"
                    this.properties = hashMapOf(
                            "image_module_ratio_width" to "1",
                            "image_module_ratio_height" to "1",
                            //缩放方式
                            "hot_spot_module_scale_type" to "2",
                    )
                    children = listOf(
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.3,0.2,0.4,0.4",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0,0.1,0.2,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            },
                            PanelPojo("").apply {
                                this.properties = hashMapOf(
                                        "hot_spot_spec" to "0.8,0.8,0.1,0.2",
                                        "hot_spot_route" to "xiaohui://schemas.zenmeto.cn/me/about"
                                )
                            }
                    )
                }
        )
        // Emits the root once to each subscriber and completes. Calling this method again builds a
        // new tree with fresh timestamps.
        return Observable.just(root)
    }
}
