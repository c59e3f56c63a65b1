/*
 * Empty subclass of the support FileProvider; all behaviour is inherited.
 */
package com.PelviRen.FormsUniversal;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
