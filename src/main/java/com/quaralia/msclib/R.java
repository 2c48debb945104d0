package com.quaralia.msclib;

public final class R {
}
