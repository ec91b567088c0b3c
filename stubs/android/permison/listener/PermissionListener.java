// Stand-in for the small "permison" permission helper (not served here): the answer to
// PermissonUtil.checkPermission.
package permison.listener;

public interface PermissionListener {

    /** Every permission asked for is granted. */
    void havePermission();

    /** At least one permission was refused (or could not be asked for). */
    void requestPermissionFail();
}
