package cloud.zentetro.common.init;

/**
 * The accent of the FAQ page (colour resource ids, from AboutTheme): the selected colour marks
 * the open answer, the normal colour the others.
 */
public class AccentColors {

    public static int getSelectedColor() {
        return AboutTheme.getAccentColor();
    }

    public static int getNormalColor() {
        return AboutTheme.getTextColor();
    }
}
