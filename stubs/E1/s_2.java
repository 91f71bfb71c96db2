// Stand-in for the ad SDK's full-screen content callback: a() dismissed, c() failed to show, e() shown.
package E1;

public abstract class s_2 {
    public void a() {
    }

    public void c() {
    }

    public void e() {
    }
}
