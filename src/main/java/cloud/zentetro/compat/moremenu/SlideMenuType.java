package cloud.zentetro.compat.moremenu;

/**
 * The kinds of slide menu.
 */
public enum SlideMenuType {
    TYPE0
}
