// Stand-in for FML's GuiSlider (Forge Mod Loader, Minecraft 1.7.10): the value and dragging logic; drawing does nothing.
package cpw.mods.fml.client.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

public class GuiSlider extends GuiButton {

    public double sliderValue;
    public String dispString;
    public boolean dragging;
    public boolean showDecimal;
    public double minValue;
    public double maxValue;
    public int precision = 1;
    public String suffix;
    public boolean drawString;

    public GuiSlider(int id, int x, int y, int width, int height, String prefix, String suffix, double minVal,
        double maxVal, double currentVal, boolean showDec, boolean drawStr) {
        super(id, x, y, width, height, prefix);
        this.dispString = prefix;
        this.suffix = suffix;
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.showDecimal = showDec;
        this.drawString = drawStr;
        this.sliderValue = (currentVal - minVal) / (maxVal - minVal);
        if (!showDec) {
            precision = 0;
        }
        updateSlider();
    }

    @Override
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        if (field_146125_m && dragging) {
            sliderValue = (mouseX - (field_146128_h + 4)) / (double) (field_146120_f - 8);
            updateSlider();
        }
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        if (super.func_146116_c(mc, mouseX, mouseY)) {
            sliderValue = (mouseX - (field_146128_h + 4)) / (double) (field_146120_f - 8);
            updateSlider();
            dragging = true;
            return true;
        }
        return false;
    }

    /**
     * With showDecimal this stub prints the whole double from getValue and never reads precision,
     * unlike FML's GuiSlider, which cuts or pads the decimals to precision digits before building
     * the display string.
     */
    public void updateSlider() {
        sliderValue = Math.max(0, Math.min(1, sliderValue));
        if (drawString) {
            field_146126_j = dispString + (showDecimal ? String.valueOf(getValue()) : String.valueOf(getValueInt()))
                + suffix;
        }
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        dragging = false;
    }

    public int getValueInt() {
        return (int) Math.round(getValue());
    }

    public double getValue() {
        return sliderValue * (maxValue - minValue) + minValue;
    }

    public void setValue(double value) {
        sliderValue = (value - minValue) / (maxValue - minValue);
    }
}
