// Stand-in for a class of the Android support library under its shrunk name; only its type is used.
package android.support.v4.content;

public class c {
}
