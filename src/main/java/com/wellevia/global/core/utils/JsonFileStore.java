/*
 * Persists one object per file as Gson JSON and reads it back, either synchronously through load
 * or through loadAsync. loadAsync runs load on the io scheduler and delivers the result to a
 * LoadCallback on the Android main thread. Failures never propagate: save and load log them, load
 * returns null, and loadAsync turns a null result into onFail.
 */
package com.wellevia.global.core.utils;

import com.google.gson.Gson;
import com.wellevia.global.base.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Keeps one object per file as JSON (Gson). */
public class JsonFileStore {
    private static final Gson GSON = new Gson();

    /**
     * loadAsync invokes these on the main thread through observeOn.
     */
    public interface LoadCallback<T> {
        void onSuccess(T data);

        void onFail(Throwable throwable);
    }

    public static void save(File file, Object data) {
        // Creates missing parent directories first so FileWriter can open the path; a write
        // failure is only logged, so the caller gets no signal that nothing was saved.
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            Logger.error("JsonFileStore save " + file, e);
        }
    }

    /** Reads the file on the caller's thread; null when it is missing or unreadable. */
    public static <T> T load(File file, Type type) {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            Logger.error("JsonFileStore load " + file, e);
            return null;
        }
    }

    /** Reads on the io scheduler and answers on the main thread; a missing file is a failure. */
    public static <T> void loadAsync(File file, Type type, LoadCallback<T> callback) {
        Observable.<T>create(emitter -> {
            T data = load(file, type);
            // RxJava 2 cannot emit null, so a null result becomes an error; a file holding JSON
            // null therefore fails like a missing file.
            if (data == null) {
                emitter.onError(new FileNotFoundException(file.getPath()));
            } else {
                emitter.onNext(data);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onFail);
    }
}
