/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldemex.im.imservice.services;

public class ContactService {
}
