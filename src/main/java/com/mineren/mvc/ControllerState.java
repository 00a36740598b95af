package com.mineren.mvc;

/**
 * 控制器所处的状态
 */
public class ControllerState {
}
