/*
 * Collects the resource ids that theme each screen: styles, colours and icons. Each array holds
 * one entry per theme, and code picks a resource with ARRAY[numberTheme], numberTheme being 0 to 3
 * as read from SharedPreferencesFile by the implementing classes. Many arrays point at the same
 * theme colour under a screen-specific name, so several roles change together when one colour in
 * colors.xml changes. Adding a theme means adding an entry to every four-entry array, or lookups
 * with the new number fail.
 */
package original.alarm.clock.interfaces;

import original.alarm.clock.R;

/**
 * The resources of the four app themes (and the four night-light themes): every array is indexed
 * by the theme number, 0 to 3. The colours stand in res/values/colors.xml by role, theme_N_role.
 */
public interface ConstantsStyle {

    /**
     * Styles applied through ContextThemeWrapper when inflating layouts, as the dialogs and
     * fragments here do.
     */
    int[] STYLES = {R.style.AppTheme_Style1, R.style.AppTheme_Style2, R.style.AppTheme_Style3, R.style.AppTheme_Style4};
    /**
     * Night-light styles, indexed by the same theme number.
     */
    int[] STYLES_NIGHT_LIGHT = {R.style.NightLightTheme_Style1, R.style.NightLightTheme_Style2,
            R.style.NightLightTheme_Style3, R.style.NightLightTheme_Style4};
    /**
     * Time picker styles, one per theme.
     */
    int[] STYLES_TIME_PICKER = {R.style.TimePickerTheme_Style1, R.style.TimePickerTheme_Style2,
            R.style.TimePickerTheme_Style3, R.style.TimePickerTheme_Style4};
    /**
     * All four entries are the same style, so this picker looks alike in every theme; the array
     * keeps the common index shape so callers need no special case.
     */
    int[] STYLES_TIME_PICKER_API_21 = {R.style.TimePickerTheme_Api21, R.style.TimePickerTheme_Api21,
            R.style.TimePickerTheme_Api21, R.style.TimePickerTheme_Api21};

    /**
     * Screen background, used by EditAlarmFragment and RingtoneListFragment for their root views.
     */
    int[] COLOR_BACKGROUND = {R.color.theme_1_bg, R.color.theme_2_bg,
            R.color.theme_3_bg, R.color.theme_4_bg};
    /**
     * The surface role, which is also the background of the dialogs below.
     */
    int[] COLOR_BACKGROUND_SETTINGS = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    /**
     * Main text colour, used for times, titles and list rows.
     */
    int[] COLOR_TEXT_TITLE = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    /**
     * Secondary text colour, used for hints, labels and the choice rows in dialogs.
     */
    int[] COLOR_TEXT_VALUE = {R.color.theme_1_text_value, R.color.theme_2_text_value,
            R.color.theme_3_text_value, R.color.theme_4_text_value};
    int[] COLOR_TEXT_TITLE_OFF = {R.color.theme_1_text_off, R.color.theme_2_text_off,
            R.color.theme_3_text_off, R.color.theme_4_text_off};
    /**
     * Divider colour, used for the list divider in RingtoneListFragment.
     */
    int[] COLOR_DELIMITER = {R.color.theme_1_delimiter, R.color.theme_2_delimiter,
            R.color.theme_3_delimiter, R.color.theme_4_delimiter};
    /**
     * Button fill colour, used by the save button in EditAlarmFragment.
     */
    int[] COLOR_BUTTON = {R.color.theme_1_button, R.color.theme_2_button,
            R.color.theme_3_button, R.color.theme_4_button};
    /**
     * Accent colour, paired below with its track colour; the OFF pair uses the off roles.
     */
    int[] COLOR_ON_SWITCH = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_ON_SWITCH_TRACK = {R.color.theme_1_accent_track, R.color.theme_2_accent_track,
            R.color.theme_3_accent_track, R.color.theme_4_accent_track};
    int[] COLOR_OFF_SWITCH = {R.color.theme_1_off, R.color.theme_2_off,
            R.color.theme_3_off, R.color.theme_4_off};
    int[] COLOR_OFF_SWITCH_TRACK = {R.color.theme_1_off_track, R.color.theme_2_off_track,
            R.color.theme_3_off_track, R.color.theme_4_off_track};
    /**
     * The same accent colours as COLOR_ON_SWITCH, kept under a separate name.
     */
    int[] COLOR_CARD_VIEW_ALARM_ACTIVE_FOR_PICKER = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_TIME_PICKER_TEXT = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    /**
     * Time dialog: surface background and accent button text.
     */
    int[] COLOR_DIALOG_TIME_BG = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_DIALOG_TIME_TEXT_BUTTON = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    /**
     * The WAY_OFF group colours the single-choice and reward dialogs in this package: surface
     * background, accent button text, title text and value-coloured rows.
     */
    int[] COLOR_DIALOG_WAY_OFF_BG = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    /**
     * The button background equals the dialog background, so the buttons look flat on the window.
     */
    int[] COLOR_DIALOG_WAY_OFF_BG_BUTTON = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_DIALOG_WAY_OFF_TEXT_BUTTON = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_DIALOG_WAY_OFF_TITLE = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    /**
     * Choice rows and dialog body text take the value colour, one step below the title.
     */
    int[] COLOR_DIALOG_WAY_OFF_TITLE_RB = {R.color.theme_1_text_value, R.color.theme_2_text_value,
            R.color.theme_3_text_value, R.color.theme_4_text_value};
    /**
     * Rate dialog colours follow the same surface, accent, text and value pattern.
     */
    int[] COLOR_DIALOG_RATE_BG = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_DIALOG_RATE_TEXT_BUTTON = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_DIALOG_RATE_TEXT_HEAD = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_DIALOG_RATE_TEXT_TITLE = {R.color.theme_1_text_value, R.color.theme_2_text_value,
            R.color.theme_3_text_value, R.color.theme_4_text_value};
    /**
     * Skins dialog group, in which only SELECTED_THEME uses the selected role.
     */
    int[] COLOR_DIALOG_SKINS_NL_BG = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_DIALOG_SKINS_NL_BG_BUTTON = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_DIALOG_SKINS_NL_SELECTED_THEME = {R.color.theme_1_selected, R.color.theme_2_selected,
            R.color.theme_3_selected, R.color.theme_4_selected};
    int[] COLOR_DIALOG_SKINS_NL_TEXT_BUTTON = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_DIALOG_SKINS_NL_TITLE = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_DIALOG_SKINS_NL_TITLE_TEXT = {R.color.theme_1_text_value, R.color.theme_2_text_value,
            R.color.theme_3_text_value, R.color.theme_4_text_value};
    /**
     * Unlock dialog group, in which the circle and line both use the accent colour.
     */
    int[] COLOR_DIALOG_UNLOCK_BG = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_DIALOG_UNLOCK_CIRCLE = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_DIALOG_UNLOCK_LINE = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_DIALOG_UNLOCK_TITLE = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_SHAPE_UNLOCK = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    /**
     * The night-light groups reuse the main theme colours under their own names.
     */
    int[] COLOR_NIGHT_LIGHT_THEME_BG = {R.color.theme_1_bg, R.color.theme_2_bg,
            R.color.theme_3_bg, R.color.theme_4_bg};
    int[] COLOR_NIGHT_LIGHT_THEME_DIALOG_BG = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_NIGHT_LIGHT_THEME_DIALOG_TEXT = {R.color.theme_1_text_value, R.color.theme_2_text_value,
            R.color.theme_3_text_value, R.color.theme_4_text_value};
    int[] COLOR_NIGHT_LIGHT_THEME_DIALOG_TEXT_BUTTON = {R.color.theme_1_accent, R.color.theme_2_accent,
            R.color.theme_3_accent, R.color.theme_4_accent};
    int[] COLOR_NIGHT_LIGHT_THEME_DIALOG_TITLE = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_NIGHT_LIGHT_THEME_TITLE = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_NIGHT_LIGHT_THEME_VALUE = {R.color.theme_1_text_value, R.color.theme_2_text_value,
            R.color.theme_3_text_value, R.color.theme_4_text_value};
    /**
     * Math captcha group: surface for the background and delimiter for the dividers.
     */
    int[] COLOR_BG_MATH_CAPTCH = {R.color.theme_1_surface, R.color.theme_2_surface,
            R.color.theme_3_surface, R.color.theme_4_surface};
    int[] COLOR_BG_DELIMITER_MATH_CAPTCH = {R.color.theme_1_delimiter, R.color.theme_2_delimiter,
            R.color.theme_3_delimiter, R.color.theme_4_delimiter};
    /**
     * Here theme 0 takes the text colour, while themes 1 to 3 take the button colour.
     */
    int[] COLOR_BG_SNACKBAR_MATH_CAPTCH = {R.color.theme_1_text, R.color.theme_2_button,
            R.color.theme_3_button, R.color.theme_4_button};
    int[] COLOR_TEXT_SNACKBAR_MATH_CAPTCH = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_TEXT_KEYBOARD_MATH_CAPTCH = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_TEXT_MATH_CAPTCH = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};
    int[] COLOR_TITLE_MATH_CAPTCH = {R.color.theme_1_text, R.color.theme_2_text,
            R.color.theme_3_text, R.color.theme_4_text};

    /**
     * The same toolbar colour for all four themes, kept as an array for the common per-theme
     * lookup.
     */
    int[] COLOR_ELEMENT_TOOL_BAR = {R.color.toolbar_element, R.color.toolbar_element, R.color.toolbar_element,
            R.color.toolbar_element};
    /**
     * The colours 1 to 7 of an alarm card: card colour n is COLOR_ACTIVE_CARD_VIEW[n - 1].
     */
    int[] COLOR_ACTIVE_CARD_VIEW = {R.color.card_color_1, R.color.card_color_2, R.color.card_color_3,
            R.color.card_color_4, R.color.card_color_5, R.color.card_color_6, R.color.card_color_7};

    /**
     * Erase and check-answer key icons: the same drawable in every theme, indexed like the rest so
     * callers can treat them uniformly.
     */
    int[] ICON_KEY_ERASE = {R.drawable.ic_key_erase, R.drawable.ic_key_erase, R.drawable.ic_key_erase,
            R.drawable.ic_key_erase};
    int[] ICON_KEY_CHECK_ANSWER = {R.drawable.ic_key_check_answer, R.drawable.ic_key_check_answer,
            R.drawable.ic_key_check_answer, R.drawable.ic_key_check_answer};
}
