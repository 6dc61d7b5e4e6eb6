package camera.scanner.v3.utils;

/**
 * Type of the icon resolver the file adapters accept; every caller passes null, so it holds no
 * members.
 */
public interface FileIconResolver {
}
