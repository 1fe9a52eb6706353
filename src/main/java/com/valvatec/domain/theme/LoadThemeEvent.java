package com.valvatec.domain.theme;

import java.util.ArrayList;
import java.util.HashMap;

/** Result of GetThemesUseCase, posted with tag "_l_t_e_". */
public class LoadThemeEvent {
    /** The themes that can be applied: "default", the taken theme packages, then the custom theme. */
    public ArrayList themes;
    /** The theme packages installed on the device. */
    public ArrayList localThemes;
    /** The installed theme packages already taken into this app's themes (package -> preview file). */
    public HashMap downloaded;
    /** Preview URI of each installed theme package. */
    public HashMap paths;
}
