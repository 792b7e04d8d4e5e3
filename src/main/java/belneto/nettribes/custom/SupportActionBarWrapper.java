package belneto.nettribes.custom;

import android.graphics.drawable.Drawable;

import android.support.v7.app.a_2;

/**
 * Forwards each listed method unchanged to the wrapped a_2, so subclasses can override single
 * calls and still reach the real bar through super.
 */
public class SupportActionBarWrapper extends a_2 {
    private a_2 wrapped;

    /**
     * The wrapped bar is not checked for null; a null value fails on the first forwarded call.
     */
    public SupportActionBarWrapper(a_2 wrapped) {
        this.wrapped = wrapped;
    }

    public int a() {
        return wrapped.a();
    }

    public void c() {
        wrapped.c();
    }

    public boolean d() {
        return wrapped.d();
    }

    public void a(Drawable d) {
        wrapped.a(d);
    }

    public void b(boolean showHomeAsUp) {
        wrapped.b(showHomeAsUp);
    }

    public void a(boolean showHome) {
        wrapped.a(showHome);
    }

    public void c(boolean needsSavedState) {
        wrapped.c(needsSavedState);
    }

    public void a(int title) {
        wrapped.a(title);
    }

    public void b() {
        wrapped.b();
    }

    public void d(boolean visible) {
        wrapped.d(visible);
    }

    public void b(int title) {
        wrapped.b(title);
    }

}
