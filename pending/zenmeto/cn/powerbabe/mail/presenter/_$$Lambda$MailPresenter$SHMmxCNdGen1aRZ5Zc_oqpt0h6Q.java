/*
 * Adapts an RxJava Function to MailPresenter.lambda$sendMail$0. It holds the presenter, ten
 * strings and a StringBuilder captured when it was built. Each apply call forwards all twelve of
 * these, plus the incoming value, to that static method.
 */
package zenmeto.cn.powerbabe.mail.presenter;

import io.reactivex.functions.Function;

public final class _$$Lambda$MailPresenter$SHMmxCNdGen1aRZ5Zc_oqpt0h6Q implements Function {
    private final MailPresenter f$0;
    private final String f$1;
    private final String f$10;
    private final StringBuilder f$11;
    private final String f$2;
    private final String f$3;
    private final String f$4;
    private final String f$5;
    private final String f$6;
    private final String f$7;
    private final String f$8;
    private final String f$9;

    /**
     * Arguments are stored in the order given. value1 through value10 land in f$1 through f$10,
     * and the StringBuilder goes to f$11.
     */
    public _$$Lambda$MailPresenter$SHMmxCNdGen1aRZ5Zc_oqpt0h6Q(MailPresenter mailPresenter, String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, StringBuilder sb) {
        this.f$0 = mailPresenter;
        this.f$1 = value1;
        this.f$2 = value2;
        this.f$3 = value3;
        this.f$4 = value4;
        this.f$5 = value5;
        this.f$6 = value6;
        this.f$7 = value7;
        this.f$8 = value8;
        this.f$9 = value9;
        this.f$10 = value10;
        this.f$11 = sb;
    }

    @Override
    public final Object apply(Object obj) {
        // The upstream item is cast to String and passed last, so a non-String item throws
        // ClassCastException here. The shared StringBuilder goes to every call, so changes one
        // call makes to it are seen by the next.
        return MailPresenter.lambda$sendMail$0(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, (String) obj);
    }
}
