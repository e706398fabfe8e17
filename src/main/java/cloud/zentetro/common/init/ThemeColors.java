package cloud.zentetro.common.init;

/**
 * The shared screens' colours (colour resource ids, from BaseTheme).
 */
public class ThemeColors {

    public static int getTextColor() {
        return BaseTheme.getTextColor();
    }
}
