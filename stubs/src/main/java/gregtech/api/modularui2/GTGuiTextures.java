// Stand-in for GregTech's GTGuiTextures, written from this project's calls.
package gregtech.api.modularui2;

import com.cleanroommc.modularui.drawable.UITexture;

public class GTGuiTextures {

    /**
     * Each texture in this stub is made from a bare name only, unlike GregTech, whose textures are
     * built from a mod resource location together with their image size.
     */
    public static final UITexture BACKGROUND_STANDARD = new UITexture("background_standard");
    public static final UITexture BACKGROUND_TEXT_FIELD = new UITexture("background_text_field");
    public static final UITexture BUTTON_STANDARD = new UITexture("button_standard");
    public static final UITexture BUTTON_STANDARD_PRESSED = new UITexture("button_standard_pressed");
    public static final UITexture BUTTON_BOXED_EXCLAMATION_POINT_18x18 = new UITexture(
        "button_boxed_exclamation_point_18x18");
    public static final UITexture SLOT_ITEM_STANDARD = new UITexture("slot_item_standard");
    public static final UITexture OVERLAY_BUTTON_INPUT_SEPARATION_ON = new UITexture(
        "overlay_button_input_separation_on");
    public static final UITexture OVERLAY_BUTTON_INPUT_SEPARATION_OFF = new UITexture(
        "overlay_button_input_separation_off");
    public static final UITexture OVERLAY_BUTTON_EXPORT = new UITexture("overlay_button_export");
    public static final UITexture OVERLAY_BUTTON_POWER_SWITCH_ON = new UITexture("overlay_button_power_switch_on");
    public static final UITexture OVERLAY_BUTTON_POWER_SWITCH_OFF = new UITexture("overlay_button_power_switch_off");
    public static final UITexture OVERLAY_BUTTON_CYCLIC = new UITexture("overlay_button_cyclic");
    public static final UITexture OVERLAY_BUTTON_CROSS = new UITexture("overlay_button_cross");
    public static final UITexture OVERLAY_BUTTON_MUFFLE = new UITexture("overlay_button_muffle");
    public static final UITexture OVERLAY_BUTTON_STRUCTURE_CHECK = new UITexture("overlay_button_structure_check");
    public static final UITexture PICTURE_GT_LOGO = new UITexture("picture_gt_logo");
}
