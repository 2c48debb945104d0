package app.remark;

import h.a.f0.Consumer;

public final class ErrorPrinter<T> implements Consumer<Throwable> {

    public final static ErrorPrinter INSTANCE = new ErrorPrinter();

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }

}
