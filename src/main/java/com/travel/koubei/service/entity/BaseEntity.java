/*
 * Empty abstract base that makes each entity subclass Serializable.
 */
package com.travel.koubei.service.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable{

}
