package com.mineren.mvc;

/**
 * 业务实现的基类（如 MyImpl）
 */
public class ControllerImpl {
}
