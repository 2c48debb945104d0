package app.extra.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder contract of the IM service process for extra features. RemoteServicePresenter registers it;
 * no client calls a method of it, so it declares none beyond the binder's own.
 */
public interface ExtraService extends IInterface {

    String DESCRIPTOR = "app.extra.aidl.ExtraService";

    /** Local-side implementation: a binder in this process is handed over as itself. */
    abstract class Stub extends Binder implements ExtraService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExtraService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ExtraService ? (ExtraService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
