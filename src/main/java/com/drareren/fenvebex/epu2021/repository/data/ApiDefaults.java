/*
 * Pairs a ResourceStatus with an optional payload of any type, so callers can tell loading,
 * success and error results apart. The static error, loading and success methods forward to the
 * single Factory held in Companion, which picks the status and builds the object. The status and
 * data never change after that.
 */
package com.drareren.fenvebex.epu2021.repository.data;

import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;

public final class ApiDefaults<T> {
    public static final Factory Companion = new Factory();
    private final ResourceStatus status;
    private final T data;

    public ApiDefaults(ResourceStatus status, T data, String message) {
        this.status = status;
        this.data = data;
    }

    public final T getData() {
        return data;
    }

    public final ResourceStatus getStatus() {
        return status;
    }

    /**
     * Gives ERROR status with the given data, which may be null when nothing was fetched.
     */
    public static <T> ApiDefaults<T> error(String msg, T data) {
        return Companion.error(msg, data);
    }

    public static <T> ApiDefaults<T> loading(T data) {
        return Companion.loading(data);
    }

    public static <T> ApiDefaults<T> success(T data) {
        return Companion.success(data);
    }

    public static final class Factory {
        private Factory() {}

        public final <T> ApiDefaults<T> error(String msg, T data) {
            return new ApiDefaults<>(ResourceStatus.ERROR, data, msg);
        }

        public final <T> ApiDefaults<T> loading(T data) {
            return new ApiDefaults<>(ResourceStatus.LOADING, data, null);
        }

        public final <T> ApiDefaults<T> success(T data) {
            return new ApiDefaults<>(ResourceStatus.SUCCESS, data, null);
        }
    }
}
