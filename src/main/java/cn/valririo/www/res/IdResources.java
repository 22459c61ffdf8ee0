/*
 * Collects 63 named int constants, each a compile-time constant that javac copies into any class
 * that reads it, so a changed value reaches callers only after they are recompiled. The values are
 * all distinct, so any of them can share one switch statement as case labels. Names mix
 * upper-case, camelCase and snake_case and are sorted by character code, which puts the upper-case
 * names first and leaves the values out of order.
 */
package cn.valririo.www.res;

public final class IdResources {

    /**
     * FILL and STROKE take the consecutive values 2131623992 and 2131623993, which lie in the
     * middle of the range even though these names lead the listing.
     */
    public static final int FILL = 2131623992;
    public static final int STROKE = 2131623993;
    public static final int action_bar = 2131623996;
    public static final int action_bar_activity_content = 2131623937;
    public static final int action_bar_container = 2131623995;
    public static final int action_bar_overlay_layout = 2131623999;
    public static final int action_bar_root = 2131623994;
    public static final int action_bar_subtitle = 2131624003;
    public static final int action_bar_title = 2131624002;
    public static final int action_context_bar = 2131623997;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_close_button = 2131624004;
    public static final int activity_chooser_view_content = 2131624005;
    public static final int always = 2131623981;
    public static final int beginning = 2131623988;
    public static final int checkbox = 2131624013;
    public static final int collapseActionView = 2131623982;
    public static final int default_activity_button = 2131624008;
    public static final int dialog = 2131623986;
    public static final int disableHome = 2131623975;
    public static final int dropdown = 2131623987;
    public static final int edit_query = 2131624016;
    /**
     * The name end also exists in StringResources with the different value 2131230906; both are
     * plain ints, so referring to the wrong class still compiles and silently yields the other
     * number.
     */
    public static final int end = 2131623989;
    public static final int expand_activities_button = 2131624006;
    public static final int expanded_menu = 2131624012;
    /**
     * home holds the smallest value, 2131623936; the values fill 2131623936 to 2131623941 and
     * 2131623972 to 2131624027 without gaps.
     */
    public static final int home = 2131623936;
    public static final int homeAsUp = 2131623976;
    public static final int icon = 2131624010;
    public static final int ifRoom = 2131623983;
    public static final int image = 2131624007;
    public static final int listMode = 2131623972;
    public static final int list_item = 2131624009;
    public static final int middle = 2131623990;
    /**
     * msg, at 2131624894, is the only value outside those two runs.
     */
    public static final int msg = 2131624894;
    public static final int never = 2131623984;
    public static final int none = 2131623991;
    public static final int normal = 2131623973;
    public static final int progress_circular = 2131623940;
    public static final int progress_horizontal = 2131623941;
    public static final int radio = 2131624015;
    public static final int search_badge = 2131624018;
    public static final int search_bar = 2131624017;
    public static final int search_button = 2131624019;
    public static final int search_close_btn = 2131624024;
    public static final int search_edit_frame = 2131624020;
    public static final int search_go_btn = 2131624026;
    public static final int search_mag_icon = 2131624021;
    public static final int search_plate = 2131624022;
    public static final int search_src_text = 2131624023;
    public static final int search_voice_btn = 2131624027;
    public static final int shortcut = 2131624014;
    public static final int showCustom = 2131623977;
    public static final int showHome = 2131623978;
    public static final int showTitle = 2131623979;
    public static final int split_action_bar = 2131623998;
    public static final int submit_area = 2131624025;
    public static final int tabMode = 2131623974;
    public static final int title = 2131624011;
    public static final int top_action_bar = 2131624000;
    public static final int up = 2131624001;
    public static final int useLogo = 2131623980;
    public static final int withText = 2131623985;

}
