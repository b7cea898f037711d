package twig.nguyen.common;

/**
 * Base type of each app's settings, so the common package can hold them in Global.
 */
public abstract class SettingsBase {
}
