package com.google.zxing.f.b;

public final class f {

    private final d a;
    private final d b;
    private final d c;

    public f(d[] points) {
        this.a = points[0];
        this.b = points[1];
        this.c = points[2];
    }

    public final d a() {
        return this.a;
    }

    public final d b() {
        return this.b;
    }

    public final d c() {
        return this.c;
    }
}
