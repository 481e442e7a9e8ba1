/*
 * Empty class with no fields or methods declared.
 */
package com.solvodor.portal.view.base;

public class BaseService {

}
