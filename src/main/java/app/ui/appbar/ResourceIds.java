/*
 * Holds view id constants as static final ints for other code to read, with no methods or instance
 * state. Most fields are compile-time constants set at their declaration. Five are blank finals
 * that get their values in the static block at the end, so reading them is an ordinary static
 * read, not a constant. Within each of the two blocks the values rise in declaration order, and
 * the second block lies entirely below the first, so no two fields share a value.
 */
package app.ui.appbar;

/**
 * 视图 id 常量。
 */
public final class ResourceIds {
    /**
     * First block, running from 2131296350 up to 2131297739 with values rising in declaration
     * order. As compile-time constants these fields can be used as switch case labels and
     * annotation values. References to them are resolved to the value at compile time, so reading
     * one does not by itself initialize ResourceIds.
     */
    public static final int action0 = 2131296350;
    public static final int action_bar = 2131296351;
    public static final int action_bar_activity_content = 2131296352;
    public static final int action_bar_container = 2131296353;
    public static final int action_bar_root = 2131296354;
    public static final int action_bar_spinner = 2131296355;
    public static final int action_bar_subtitle = 2131296356;
    public static final int action_bar_title = 2131296357;
    public static final int action_context_bar = 2131296359;
    public static final int action_divider = 2131296360;
    public static final int action_menu_divider = 2131296363;
    public static final int action_menu_presenter = 2131296364;
    public static final int action_mode_bar = 2131296365;
    public static final int action_mode_bar_stub = 2131296366;
    public static final int action_mode_close_button = 2131296367;
    public static final int activity_chooser_view_content = 2131296372;
    public static final int alertTitle = 2131296386;
    public static final int always = 2131296389;
    public static final int beginning = 2131296413;
    public static final int bottom = 2131296423;
    public static final int buttonPanel = 2131296480;
    public static final int cancel_action = 2131296490;
    public static final int center = 2131296495;
    public static final int center_horizontal = 2131296499;
    public static final int center_vertical = 2131296500;
    public static final int checkbox = 2131296513;
    public static final int chronometer = 2131296516;
    public static final int clip_horizontal = 2131296521;
    public static final int clip_vertical = 2131296522;
    public static final int collapseActionView = 2131296524;
    public static final int contentPanel = 2131296539;
    public static final int custom = 2131296561;
    public static final int customPanel = 2131296562;
    public static final int decor_content_parent = 2131296565;
    public static final int default_activity_button = 2131296566;
    public static final int design_bottom_sheet = 2131296572;
    public static final int design_menu_item_action_area = 2131296573;
    public static final int design_menu_item_action_area_stub = 2131296574;
    public static final int design_menu_item_text = 2131296575;
    public static final int design_navigation_view = 2131296576;
    public static final int disableHome = 2131296581;
    public static final int edit_query = 2131296593;
    public static final int end = 2131296610;
    public static final int end_padder = 2131296611;
    public static final int enterAlways = 2131296612;
    public static final int enterAlwaysCollapsed = 2131296613;
    public static final int exitUntilCollapsed = 2131296637;
    public static final int expand_activities_button = 2131296640;
    public static final int expanded_menu = 2131296646;
    public static final int fill = 2131296657;
    public static final int fill_horizontal = 2131296658;
    public static final int fill_vertical = 2131296659;
    public static final int fixed = 2131296673;
    public static final int head_arrowImageView = 2131296703;
    public static final int head_contentLayout = 2131296704;
    public static final int head_lastUpdatedTextView = 2131296707;
    public static final int head_progressBar = 2131296708;
    public static final int head_tipsTextView = 2131296709;
    /**
     * Blank final with no value here; it is assigned 2131296711 in the static block. Because it is
     * not a constant expression it cannot be a switch case label. The first read of it, or of any
     * of the other four such fields, runs class initialization, which performs the assignments
     * before the value is returned.
     */
    public static final int header_refresh_time_container;
    public static final int home = 2131296718;
    public static final int homeAsUp = 2131296719;
    public static final int icon = 2131296725;
    public static final int ifRoom = 2131296730;
    public static final int image = 2131296731;
    public static final int info = 2131296741;
    public static final int item_touch_helper_previous_elevation = 2131296758;
    /**
     * Blank final assigned 2131296821 in the static block, which places it between
     * item_touch_helper_previous_elevation (2131296758) and left (2131296827), matching its
     * declared position in the rising order.
     */
    public static final int last_refresh_time;
    public static final int left = 2131296827;
    public static final int line1 = 2131296834;
    public static final int line3 = 2131296835;
    public static final int listMode = 2131296839;
    public static final int list_item = 2131296841;
    public static final int listview_foot_more = 2131296843;
    public static final int listview_foot_progress = 2131296844;
    /**
     * Blank final assigned 2131296845 in the static block, one above listview_foot_progress
     * (2131296844) and one below listview_header_content (2131296846).
     */
    public static final int listview_header_arrow;
    public static final int listview_header_content = 2131296846;
    /**
     * Blank final assigned 2131296847, filling the single step between listview_header_content
     * (2131296846) and listview_header_text (2131296848).
     */
    public static final int listview_header_progressbar;
    public static final int listview_header_text = 2131296848;
    public static final int media_actions = 2131297074;
    public static final int middle = 2131297080;
    public static final int mini = 2131297081;
    public static final int multiply = 2131297095;
    public static final int navigation_header_container = 2131297100;
    public static final int never = 2131297101;
    public static final int none = 2131297108;
    public static final int normal = 2131297109;
    public static final int parallax = 2131297132;
    public static final int parentPanel = 2131297134;
    public static final int pin = 2131297143;
    public static final int progress_circular = 2131297169;
    public static final int progress_horizontal = 2131297170;
    public static final int radio = 2131297206;
    /**
     * Blank final assigned 2131297231 in the static block, between radio (2131297206) and right
     * (2131297248), so the rising order holds here too.
     */
    public static final int refresh_status_textview;
    public static final int right = 2131297248;
    public static final int screen = 2131297297;
    public static final int scroll = 2131297298;
    public static final int scrollIndicatorDown = 2131297299;
    public static final int scrollIndicatorUp = 2131297300;
    public static final int scrollView = 2131297301;
    public static final int scrollable = 2131297304;
    public static final int search_badge = 2131297306;
    public static final int search_bar = 2131297307;
    public static final int search_button = 2131297309;
    public static final int search_close_btn = 2131297311;
    public static final int search_edit_frame = 2131297312;
    public static final int search_go_btn = 2131297313;
    public static final int search_mag_icon = 2131297314;
    public static final int search_plate = 2131297315;
    public static final int search_src_text = 2131297316;
    public static final int search_voice_btn = 2131297317;
    public static final int select_dialog_listview = 2131297320;
    public static final int shortcut = 2131297330;
    public static final int showCustom = 2131297331;
    public static final int showHome = 2131297332;
    public static final int showTitle = 2131297333;
    public static final int snackbar_action = 2131297347;
    public static final int snackbar_text = 2131297348;
    public static final int snap = 2131297349;
    public static final int spacer = 2131297355;
    public static final int split_action_bar = 2131297357;
    public static final int src_atop = 2131297361;
    public static final int src_in = 2131297362;
    public static final int src_over = 2131297363;
    public static final int start = 2131297371;
    public static final int status_bar_latest_event_content = 2131297373;
    public static final int submit_area = 2131297377;
    public static final int tabMode = 2131297383;
    public static final int text = 2131297413;
    public static final int text2 = 2131297414;
    public static final int textSpacerNoButtons = 2131297416;
    public static final int time = 2131297430;
    public static final int title = 2131297433;
    public static final int title_template = 2131297436;
    public static final int top = 2131297441;
    public static final int topPanel = 2131297442;
    public static final int touch_outside = 2131297446;
    public static final int up = 2131297693;
    public static final int useLogo = 2131297694;
    public static final int view_offset_helper = 2131297723;
    public static final int withText = 2131297737;
    /**
     * At 2131297739 this is the largest value in the class and the last of the first block.
     */
    public static final int wrap_content = 2131297739;

    /**
     * Second block, with values from 2131296257 through 2131296307, also rising in declaration
     * order. Its largest value is below action0 (2131296350), the smallest in the first block, so
     * none of these repeats a first-block value.
     */
    public static final int BallBeat = 2131296257;
    public static final int BallClipRotate = 2131296258;
    public static final int BallClipRotateMultiple = 2131296259;
    public static final int BallClipRotatePulse = 2131296260;
    public static final int BallGridBeat = 2131296261;
    public static final int BallGridPulse = 2131296262;
    public static final int BallPulse = 2131296263;
    public static final int BallPulseRise = 2131296264;
    public static final int BallPulseSync = 2131296265;
    public static final int BallRotate = 2131296266;
    public static final int BallScale = 2131296267;
    public static final int BallScaleMultiple = 2131296268;
    public static final int BallScaleRipple = 2131296269;
    public static final int BallScaleRippleMultiple = 2131296270;
    public static final int BallSpinFadeLoader = 2131296271;
    public static final int BallTrianglePath = 2131296272;
    public static final int BallZigZag = 2131296273;
    public static final int BallZigZagDeflect = 2131296274;
    public static final int CubeTransition = 2131296279;
    public static final int LineScale = 2131296286;
    public static final int LineScaleParty = 2131296287;
    public static final int LineScalePulseOut = 2131296288;
    public static final int LineScalePulseOutRapid = 2131296289;
    public static final int LineSpinFadeLoader = 2131296290;
    public static final int Pacman = 2131296295;
    public static final int SemiCircleSpin = 2131296303;
    public static final int SquareSpin = 2131296304;
    /**
     * TriangleSkewSpin (2131296307) closes the second block and holds its largest value.
     */
    public static final int TriangleSkewSpin = 2131296307;

    static {
        // Each of the five blank finals must be assigned exactly once here. Dropping one of these
        // statements, or assigning a field twice, makes the class fail to compile, because Java
        // requires every blank static final to be definitely assigned by the end of static
        // initialization. The block runs once, when ResourceIds is first initialized.
        header_refresh_time_container = 2131296711;
        last_refresh_time = 2131296821;
        listview_header_arrow = 2131296845;
        listview_header_progressbar = 2131296847;
        refresh_status_textview = 2131297231;
    }
}
