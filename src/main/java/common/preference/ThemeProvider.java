package common.preference;

/**
 * Colours that a settings screen offers to its views.
 */
public interface ThemeProvider {
	int backgroundColor();

	int accentColor();
}
