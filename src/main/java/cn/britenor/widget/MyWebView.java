/*
 * Declares an empty public class with no fields or methods.
 */
package cn.britenor.widget;

public class MyWebView {
}
