package com.quanenix.image.loader.lib.core.model;

/** Why an image failed to load, as passed to LoadingListener.onLoadingFailed. */
public class FailReason {
}
