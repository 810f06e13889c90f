/*
 * Describes the CAN registers of two devices, the bike motor and the battery, as a closed
 * hierarchy of singleton objects. Each object pairs a register address with the data format of its
 * payload, and its device type is fixed by the branch it sits in. Many objects add a parse helper
 * that decodes raw bytes through that format and falls back to zero or false when parseData yields
 * null. Error registers turn a 32-bit word into a set of enum codes through the top-level
 * isBitActiveOn, which every error enum calls for each of its entries.
 */
package com.renlevik.diagnostics.communication.canregisters

import com.renlevik.diagnostics.communication.canregisters.models.DataFormat
import com.renlevik.diagnostics.communication.canregisters.models.DeviceType
import com.renlevik.diagnostics.communication.canregisters.models.RegAddr

@Suppress("ClassName")
sealed class Register private constructor(val deviceType: DeviceType) {
    /**
     * Addresses are unique only within one device type: FwVer uses 0x00 under both BikeMotor and
     * Battery, so a register is identified by deviceType together with regAddr.
     */
    abstract val regAddr: RegAddr
    abstract val dataFormat: DataFormat<*>

    sealed class BikeMotor private constructor(): Register(DeviceType.BIKE_MOTOR) {
        object FwVer : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x00)
            override val dataFormat: DataFormat<*> get() = DataFormat.Uint32

            /**
             * Reads the raw bytes directly and does not go through dataFormat.
             */
            fun parse(data: ByteArray) = Version(data)

            data class Version(val maj: Int, val min: Int, val patch: Int, val magic: Int) {
                // Takes the first four bytes as signed values, so a byte of 0xFF gives -1, and
                // fewer than four bytes throws an index exception.
                constructor(data: ByteArray) : this(data[0].toInt(), data[1].toInt(), data[2].toInt(), data[3].toInt())
            }
        }
        // Shares one Uint32 format and one bit decoder among the active, historic and lifetime
        // error objects, so all six decode the same bit layout.
        sealed class ErrorsRegister: BikeMotor() {
            override val dataFormat: DataFormat<*> get() = DataFormat.Uint32

            /**
             * Keeps every code whose bit is set, in enum order. If the word decodes to 0x41, bits
             * 0 and 6 give TEMP_MOTOR_HOT and OVERCURRENT. Bits 20 to 31 have no entry and are
             * dropped. A word that fails to parse yields an empty set, because isBitActiveOn
             * returns false for it.
             */
            fun parseErrors(data: ByteArray) = ErrorCode.entries.filter { it.isActiveOn(data) }.toSet()

            /**
             * Error codes by bit position, starting from index 0
             */
            enum class ErrorCode(val bitPosition: Int) {
                TEMP_MOTOR_HOT(0),
                TEMP_MOTOR_OVER(1),
                TEMP_INVERTER_HOT(2),
                TEMP_INVERTER_OVER(3),
                OVERVOLTAGE(4),
                UNDERVOLTAGE(5),
                OVERCURRENT(6),
                IMU_FAIL(7),
                MOT_FEEDBACK(8),
                TORQUEMETER(9),
                MEMORY_FAIL(10),
                INVERTER_FAIL(11),
                TEMP_SENS_FAIL(12),
                VEL_SENS_FAIL(13),
                PEDAL_SPEED_SENS_FAIL(14),
                BATT_COMM(15),
                DISPLAY_COMM(16),
                BATT_OVERTEMP(17),
                LOCKED_ROTOR(18),
                SERVICE_ALERT(19);

                // Parses the whole message again for each entry, so one call to parseErrors parses
                // the word twenty times.
                fun isActiveOn(message: ByteArray) = isBitActiveOn(bitPosition, message)
            }
        }
        object ActiveErrorsRegister : ErrorsRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x01)
        }
        object Hist0ErrorRegister : ErrorsRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x1E)
        }
        object Hist1ErrorRegister: ErrorsRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x1F)
        }
        object Hist2ErrorRegister : ErrorsRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x20)
        }
        object Hist3ErrorRegister : ErrorsRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x21)
        }
        object LifetimeErrorsRegister : ErrorsRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x23)
        }
        // Has no parse helper, so callers decode its Bool payload through dataFormat themselves.
        object ServiceResetRegister : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x24)
            override val dataFormat: DataFormat<*> get() = DataFormat.Bool
        }
        object SwitchOnOff : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x02)
            /**
             * With the type left to inference, the override has the exact type of DataFormat.Bool
             * rather than DataFormat<*>, which lets parse return a typed value.
             */
            override val dataFormat get() = DataFormat.Bool

            /**
             * A payload that cannot be parsed reads as off.
             */
            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: false
        }
        object AssistLevel : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x03)
            override val dataFormat get() = DataFormat.Uint8

            /**
             * A failed parse gives 0, which cannot be told apart from a real assist level of 0.
             */
            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0
        }
        // Gives every odometer object the same Float32 format and a parse that returns 0f on
        // failure. Subclasses supply only the address.
        sealed class OdometerRegister : BikeMotor() {
            override val dataFormat get() = DataFormat.Float32

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0f
        }
        object OdometerKm : OdometerRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x07)
        }
        object TripKm : OdometerRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x08)
        }
        // This object and the trip objects below it have no parse helper, so callers must decode
        // them through dataFormat.
        object TripMinutes : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x09)
            override val dataFormat get() = DataFormat.Uint16
        }
        object TripMaxVelocity : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x0A)
            override val dataFormat get() = DataFormat.Float32
        }
        object TripAvgVelocity : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x0B)
            override val dataFormat get() = DataFormat.Float32
        }
        object TripAvgPower : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x0D)
            override val dataFormat get() = DataFormat.Int16
        }
        object TripTotEnergy : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x0E)
            override val dataFormat get() = DataFormat.Float32
        }
        object TripPedalEnergy : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x11)
            override val dataFormat get() = DataFormat.Float32
        }
        // Raw4Byte leaves these two payloads undecoded. There is no helper here that combines the
        // high and low halves.
        object PlmHigh : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x14)
            override val dataFormat: DataFormat<*> get() = DataFormat.Raw4Byte
        }
        object PlmLow : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x15)
            override val dataFormat: DataFormat<*> get() = DataFormat.Raw4Byte
        }
        object OdometerLev1Km : OdometerRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x16)
        }
        object OdometerLev2Km : OdometerRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x17)
        }
        object OdometerLev3Km : OdometerRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x18)
        }
        object OdometerLev4Km : OdometerRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x19)
        }
        object OdometerLevBoostKm : OdometerRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x25)
        }
        object MaxMotorTemp : BikeMotor() {
            override val regAddr: RegAddr get() = RegAddr(0x22)
            override val dataFormat get() = DataFormat.Float32

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0f
        }
        // Same pattern as OdometerRegister: Float32, with 0f when parsing fails.
        sealed class EnergyRegister : BikeMotor() {
            override val dataFormat get() = DataFormat.Float32

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0f
        }
        object EnergyLevel1 : EnergyRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x1A)
        }
        object EnergyLevel2 : EnergyRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x1B)
        }
        object EnergyLevel3 : EnergyRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x1C)
        }
        object EnergyLevel4 : EnergyRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x1D)
        }
        object EnergyLevelBoost : EnergyRegister() {
            override val regAddr: RegAddr get() = RegAddr(0x26)
        }
    }
    /**
     * Mirrors BikeMotor with its own address space, and reuses some of its object names, such as
     * FwVer, PlmHigh and PlmLow.
     */
    sealed class Battery private constructor(): Register(DeviceType.BATTERY) {
        object FwVer : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x00)
            override val dataFormat: DataFormat<*> get() = DataFormat.Uint32

            fun parse(data: ByteArray) = Version(data)

            data class Version(val maj: Int, val min: Int, val patch: Int, val magic: Int) {
                constructor(data: ByteArray) : this(data[0].toInt(), data[1].toInt(), data[2].toInt(), data[3].toInt())
            }
        }

        object Fault : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x01)
            override val dataFormat: DataFormat<*> get() = DataFormat.Uint32

            /**
             * Uses the same bit scheme as the motor error registers but with its own enum. Only
             * bits 0 to 11 map to codes, and a word that cannot be parsed gives an empty set.
             */
            fun parseActiveErrors(data: ByteArray) = ErrorCode.entries.filter { it.isActiveOn(data) }.toSet()

            /**
             * Error codes by bit position, starting from index 0
             */
            enum class ErrorCode(val bitPosition: Int) {
                UNDERVOLTAGE(0),
                OVERVOLTAGE(1),
                DSCG_OVERCURRENT(2),
                SLOW_SHORT_CIRCUIT(3),
                AFE_INTERNAL_FAULT(4),
                FAST_SHORT_CIRCUIT(5),
                PRECHARGE_FAILED(6),
                UNDER_TEMP(7),
                OVER_TEMP(8),
                AFE_COMMUNICATION(9),
                BATTERY_DEAD(10),
                TEMP_PROBE(11);

                fun isActiveOn(message: ByteArray) = isBitActiveOn(bitPosition, message)
            }
        }

        object Voltage : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x14)
            /**
             * The explicit DataFormat<Int> makes parse return Int, with 0 when parsing fails.
             */
            override val dataFormat: DataFormat<Int> get() = DataFormat.Uint16

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0
        }

        object DischargeCycleCount : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x1F)
            /**
             * Long holds every unsigned 32-bit count, including values above Int.MAX_VALUE.
             */
            override val dataFormat: DataFormat<Long> get() = DataFormat.Uint32

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0L
        }

        object StateOfCharge : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x23)
            override val dataFormat: DataFormat<Int> get() = DataFormat.Uint16

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0
        }

        object ForceDischargeOnOff : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x2A)
            override val dataFormat: DataFormat<Boolean> get() = DataFormat.Bool

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: false

            /**
             * The encoded form of true is built once, when the object is initialized, and can be
             * sent as the value that switches forced discharge on.
             */
            val onValue = DataFormat.Bool.formatData(true)
        }

        object PlmHigh : Battery() {
            override val regAddr get() = RegAddr(0x30)
            override val dataFormat: DataFormat<*> get() = DataFormat.Raw4Byte
        }

        object PlmLow : Battery() {
            override val regAddr get() = RegAddr(0x31)
            override val dataFormat: DataFormat<*> get() = DataFormat.Raw4Byte
        }

        object MinTemperature : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x32)
            override val dataFormat: DataFormat<Int> get() = DataFormat.Int16

            /**
             * The raw value is in tenths of a degree: 235 gives 23.5f and -50 gives -5.0f.
             * Dividing by 10f makes the result a Float, and a failed parse gives 0f.
             */
            fun parse(data: ByteArray) = (dataFormat.parseData(data) ?: 0) / 10f
        }

        object MaxTemperature : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x33)
            override val dataFormat: DataFormat<Int> get() = DataFormat.Int16

            /**
             * Same scaling as MinTemperature, so a raw value of 412 gives 41.2f.
             */
            fun parse(data: ByteArray) = (dataFormat.parseData(data) ?: 0) / 10f
        }

        object TotalEnergy : Battery() {
            override val regAddr: RegAddr get() = RegAddr(0x34)
            override val dataFormat: DataFormat<Long> get() = DataFormat.Uint32

            fun parse(data: ByteArray) = dataFormat.parseData(data) ?: 0L
        }
    }
}

/**
 * Shared by both error enums. The bit index is taken as given, so a bit above 31 never matches a
 * 32-bit word.
 */
fun isBitActiveOn(bit: Int, word: ByteArray): Boolean {
    // A word that cannot be parsed counts as having no bit set, so callers get false and never an
    // exception.
    val wordAsUInt = DataFormat.Uint32.parseData(word) ?: return false
    // The mask is built as a Long, so bit 31 gives 2147483648 and not a negative Int. For bit 4
    // the mask is 0x10, and the test succeeds when that bit of the word is set.
    return (wordAsUInt and (1.toLong() shl bit)) != 0L
}
