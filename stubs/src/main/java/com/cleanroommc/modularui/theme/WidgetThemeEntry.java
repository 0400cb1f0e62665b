// Stand-in for ModularUI 2's WidgetThemeEntry, written from this project's calls.
package com.cleanroommc.modularui.theme;

public class WidgetThemeEntry<T extends WidgetTheme> {}
