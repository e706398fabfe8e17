/*
 * Creates a presenter of a requested subclass by reflection and loads its ad slot in one step, so
 * callers receive a presenter whose entries are already built.
 */
package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.iab.vip.ad.bean.AdSlot;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PresenterFactory {
    @NonNull
    public static <T extends AdPresenter> T create(@NonNull Class<T> clazz, @NonNull AppCompatActivity activity, @NonNull AdSlot config, boolean autoLoading) {
        T presenter = instantiate(clazz, activity);
        presenter.loadConfig(config, autoLoading);
        return presenter;
    }

    @NonNull
    private static <T extends AdPresenter> T instantiate(@NonNull Class<T> clazz, @NonNull AppCompatActivity activity) {
        try {
            // The subclass needs a public constructor taking exactly AppCompatActivity, because
            // getConstructor finds only public ones; any reflection failure, including an
            // exception thrown inside the constructor, is rethrown as an unchecked
            // RuntimeException.
            Constructor<T> constructor = clazz.getConstructor(AppCompatActivity.class);
            return constructor.newInstance(activity);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        }
    }
}
