/*
 * Declares a class with no fields or methods.
 */
package camera.scanner.v3.react;

public class RxSearchObservable {
}
