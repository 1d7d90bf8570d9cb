/*
 * Empty class with no fields or methods.
 */
package cn.zenvovio.models;

public class KeepBaseEntity
{
}
